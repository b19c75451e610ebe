/*
 * Checks the failures a user can meet, each run through RingRun. Syntax errors must exit with -2
 * and put their details after the "Invalid command syntax" prefix. Unexpected errors must exit
 * with -50 and begin with a SEVERE "Unexpected error" line. Registry files written into the JUnit
 * temporary directory cover cases the fixed registry files lack, such as one module for two
 * architectures, or one module in both the central and user registries.
 */
package com.e1c.ring.cli.parser;

import static com.e1c.ring.cli.parser.RingRun.CENTRAL;
import static com.e1c.ring.cli.parser.RingRun.central;
import static com.e1c.ring.cli.parser.RingRun.environment;
import static com.e1c.ring.cli.parser.RingRun.ring;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.chassis.gears.env.Architecture;
import com.e1c.chassis.gears.env.IEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules that the jobs rest on, each one a fault that a user would see.
 */
class RingRulesTest {

    /**
     * JUnit gives each test a fresh directory, so registry files written in one test are not seen
     * by another.
     */
    @TempDir
    Path dir;

    @Test
    void options() {
        assertBad("Duplicated parameter: -x.", ring("-x", "-x"));
        // -l with no value reports the allowed values rather than a missing value.
        assertBad("Parameter -l must have one of the following values", ring("-l"));
        assertBad("Unsupported log level \"loud\".", ring("-l", "loud"));
        assertBad("Duplicated parameter: --commands.", ring("--commands", CENTRAL, "--commands", CENTRAL, "demo"));
        assertBad("Parameter --instances does not have value.", ring("--instances"));
        // A registry file that does not exist only fails when its registry is first read, and it
        // surfaces as -50 with the IOException's toString.
        assertSystemError("java.nio.file.NoSuchFileException: missing.properties",
            ring("--commands", "missing.properties", "help", "modules"));
    }

    @Test
    void moduleLookup() throws IOException {
        assertBad("Invalid version: \"x\".", central("demo@x"));
        assertBad("Module nope is not found in the command registry.", central("nope"));
        // A bare name with several installed versions is refused, and the candidates are listed
        // with the lower version first.
        assertBad("Module app is installed in several versions, specify one: app@1.0.0:x86_64, app@1.1.0:x86_64.",
            central("app", "status"));
        // native exists only for x86_64, so an x86 JVM gets a syntax error rather than a fallback.
        assertBad("Cannot use an x86_64 module on an x86 JVM.",
            ring(environment(Architecture.X86, null), "--commands", CENTRAL, "native", "greet", "--name", "a"));
        // of both architectures, the JVM's is used
        String both = registry("demo@1.0.0\\:x86_64 = " + jar("demo"), "demo@1.0.0\\:x86 = " + jar("demo"));
        assertTrue(ring(environment(Architecture.X86, null), "--commands", both, "demo", "help").out
            .startsWith("Description of module \"demo\" (version 1.0.0 for x86 architecture):"));
        // of both registries, the central one is used, in the module list too
        IEnvironment x86_64 = environment(Architecture.X86_64, null);
        // Each colon in a key is escaped because a properties file would otherwise take it as the
        // separator between key and value.
        String central = registry("demo@1.0.0\\:x86_64 = " + jar("demo"));
        // The user entry points demo at the app jar, so output that only demo can give proves the
        // central entry won.
        String user = registry("demo@1.0.0\\:x86_64 = " + jar("app"));
        assertEquals("Subsystem ids: {cluster=c}\n",
            ring(x86_64, "--commands", central, "--user-commands", user, "demo", "cluster", "--cluster", "c", "info").out);
        assertEquals("Available modules:\n\n  demo@1.0.0:x86_64 - Demo module.\n\n",
            ring(x86_64, "--commands", central, "--user-commands", user, "help", "modules").out);
    }

    @Test
    void namedParameters() {
        assertBad("Required parameter --name is not set.", central("demo", "greet"));
        assertBad("Parameter --nick is not supported.", central("demo", "greet", "--name", "a", "--nick", "b"));
        assertBad("Duplicated parameter: --name.", central("demo", "greet", "--name", "a", "--name", "b"));
        // greet takes no positional values, even when one comes ahead of its named parameters.
        assertBad("Parameter stray is not supported.", central("demo", "greet", "stray", "--name", "a"));
        assertBad("Parameter --name does not support multiple values. Specified values: \"a\", \"b\".",
            central("demo", "greet", "--name", "a", "b"));
        assertBad("Cannot convert value \"x\" for parameter --props.", central("demo", "greet", "--name", "a", "--props", "x"));
        assertBad("--times: Invalid value \"x\"", central("demo", "greet", "--name", "a", "--times", "x"));
        // A field with no converter, or a converter given a property it does not take, is a fault
        // in the module rather than in the user's input, so it ends with -50 instead of -2.
        assertSystemError("Cannot find value converter for field private java.time.LocalDate",
            central("demo", "broken", "--date", "2026-01-01"));
        assertSystemError("does not support properties: radix = 16.", central("demo", "broken", "--count", "1"));
    }

    @Test
    void positionalAndArrayParameters() {
        // copy with two positional values and sum with none both fall short of what those commands
        // need.
        assertBad("Not enough parameters.", central("demo", "copy", "a", "b"));
        assertBad("Not enough parameters.", central("demo", "sum"));
    }

    @Test
    void instancesAndSubsystemIds() throws IOException {
        String instances = "stubs/instances.properties";
        // --instance as the last argument has no value, which is reported as not specified.
        assertBad("Parameter --instance is not specified.", central("--instances", instances, "app@1.1.0", "--instance"));
        assertBad("Component instance \"nope\" is not found in the registry. Available instances: main.",
            central("--instances", instances, "app@1.1.0", "--instance", "nope", "status"));
        // Instance db exists but belongs to the database component, while app's command expects
        // server.
        assertBad("Invalid component instance: \"db\". Expected component: \"server\", specified component: \"database\".",
            central("--instances", instances, "app@1.1.0", "--instance", "db", "status"));
        // The relative root "missing" resolves against the registry file's directory, as the
        // expected path dir/missing shows, and a missing root is a system error.
        String noRoot = registry("main.component = server", "main.root = missing");
        assertSystemError("The component instance is invalid or does not exist: \"" + dir.resolve("missing") + "\".",
            central("--instances", noRoot, "app@1.1.0", "--instance", "main", "status"));
        // The node subsystem requires its id, so running info under node without --node fails.
        assertBad("Subsystem ID is not defined for subsystem node, use parameter --node.",
            central("demo", "cluster", "--cluster", "c", "node", "info"));
    }

    /**
     * The captured stderr serves as the assertion message, so a failure shows what was actually
     * printed.
     */
    private static void assertBad(String message, RingRun run) {
        assertEquals(-2, run.code, run.err);
        assertTrue(run.err.contains("Invalid command syntax, type \"ring help\". Details: " + message), run.err);
    }

    private static void assertSystemError(String message, RingRun run) {
        assertEquals(-50, run.code, run.err);
        assertTrue(run.err.startsWith("SEVERE: Unexpected error: ") && run.err.contains(message), run.err);
    }

    private String registry(String... lines) throws IOException {
        // Writes the given lines, one per line, to a new registry file in the temporary directory
        // and returns its path.
        return Files.write(Files.createTempFile(dir, "registry", ".properties"), List.of(lines)).toString();
    }

    private static String jar(String name) {
        // The path is made absolute so it does not depend on where the temporary registry file
        // lies.
        return Path.of("stubs/target/stubs-" + name + ".jar").toAbsolutePath().toString();
    }
}
