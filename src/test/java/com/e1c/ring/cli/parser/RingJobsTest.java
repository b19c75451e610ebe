/*
 * Drives the whole launcher in-process through RingRun for each command-line job and checks the
 * printed text and the exit code. The jobs are main help, module listing, module selection,
 * module, subsystem and command help, parameters, instances, subsystem ids, command failure, the
 * older-format module and --version. Each call builds a new injector, so the registry files under
 * stubs are read anew for every run.
 */
package com.e1c.ring.cli.parser;

import static com.e1c.ring.cli.parser.RingRun.CENTRAL;
import static com.e1c.ring.cli.parser.RingRun.central;
import static com.e1c.ring.cli.parser.RingRun.environment;
import static com.e1c.ring.cli.parser.RingRun.ring;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.chassis.gears.env.Architecture;

import org.junit.jupiter.api.Test;

/**
 * One test for each job of the command line, with the stand-in modules.
 */
class RingJobsTest {

    @Test
    void mainHelp() {
        // A bare "ring" and "ring help" must print the same main help, so one loop checks both,
        // each with exit code 0.
        for (RingRun run : new RingRun[] { ring(), ring("help") }) {
            assertTrue(run.out.startsWith("Syntax: ring [-l <log level>] [-x] <module>"), run.out);
            assertTrue(run.out.contains("  -x\n        Display additional debug information."), run.out);
            assertTrue(run.out.contains("Available modules:"), run.out);
            assertEquals(0, run.code);
        }
    }

    @Test
    void modulesList() {
        // The architecture is fixed to x86_64 so the listing does not depend on the test machine.
        // The expected text lists app 1.1.0 before 1.0.0.
        RingRun run = ring(environment(Architecture.X86_64, null),
            "--commands", CENTRAL, "--user-commands", "stubs/user.properties", "help", "modules");
        assertEquals("Available modules:\n\n"
            + "  app@1.1.0:x86_64 - Application module.\n"
            + "  app@1.0.0:x86_64 - Application module.\n"
            + "  demo@1.0.0:x86_64 - Demo module.\n"
            + "  legacy@0.11.0:x86_64 - Module of the older format.\n"
            + "  native@1.0.0:x86_64 - Demo module.\n\n", run.out);
        assertEquals(0, run.code);
    }

    @Test
    void launcherOptions() {
        // Without -x or -l debug, only the SEVERE line appears, with no FINE cause and no stack
        // frames, which begin with a tab and "at ".
        RingRun quiet = central("@1.0");
        assertTrue(quiet.err.startsWith("SEVERE: Invalid command syntax"), quiet.err);
        assertFalse(quiet.err.contains("FINE:") || quiet.err.contains("\tat "), quiet.err);
        // With -x and -l debug, the FINE cause comes first and the stack trace shows
        // ModuleQuery.fromString rejecting "@1.0" for lacking a name.
        RingRun verbose = ring("-x", "-l", "debug", "--commands", CENTRAL, "@1.0");
        assertTrue(verbose.err.startsWith("FINE: The module name is required"), verbose.err);
        assertTrue(verbose.err.contains(".ModuleQuery.fromString(ModuleQuery.java:"), verbose.err);
    }

    @Test
    void registryOptions() {
        // No --commands is given, so demo has to be found through the user registry, and summing 1
        // and 2 prints 3.
        RingRun run = ring("--user-commands", "stubs/user.properties", "--instances", "stubs/instances.properties",
            "demo", "sum", "1", "2");
        assertEquals("3\n", run.out);
    }

    @Test
    void moduleSelection() {
        // The full name@version:architecture form picks one of the two installed app versions.
        RingRun run = central("app@1.0.0:x86_64", "help");
        assertTrue(run.out.startsWith("Description of module \"app\" (version 1.0.0 for x86_64 architecture):"), run.out);
    }

    @Test
    void moduleHelp() {
        RingRun run = central("demo", "help");
        assertTrue(run.out.contains("    Commands with named, positional and array parameters, and subsystems.\n\n"
            + "List of available commands:\n\nring demo greet <params>\n"), run.out);
        assertTrue(run.out.contains("ring demo cluster --cluster <value> node --node <value> info \n"), run.out);
        // hidden commands and subsystems are left out
        assertFalse(run.out.contains("secret") || run.out.contains("internal"), run.out);
    }

    @Test
    void subsystemHelp() {
        RingRun run = central("demo", "cluster", "help");
        assertTrue(run.out.startsWith("List of available commands of subsystem cluster of module \"demo\""), run.out);
        assertTrue(run.out.endsWith("List of available subsystems of subsystem cluster:\n\n    node\n\n"), run.out);
        assertFalse(run.out.contains("secret") || run.out.contains("internal"), run.out);
    }

    @Test
    void commandHelp() {
        RingRun run = central("demo", "greet", "help");
        assertTrue(run.out.contains("ring demo greet <params>\n    Greets someone.\n"), run.out);
        assertTrue(run.out.contains("    --name <value>\n        Required parameter. Who to greet.\n"), run.out);
        assertFalse(run.out.contains("--secret"), run.out);
        // Help for a hidden command prints only an empty line.
        assertEquals("\n", central("demo", "cluster", "secret", "help").out);
    }

    @Test
    void commandsWithParameters() {
        // One call covers every parameter kind. --times 2 repeats the greeting, --loud upper-cases
        // it, --tags collects an array, and --props turns key=value pairs into a map. --secret is
        // accepted even though help hides it.
        assertEquals("HELLO, ANN! HELLO, ANN! (S) [a, b] {x=1, y=2}\n", central("demo", "greet", "--name", "Ann",
            "--times", "2", "--loud", "--tags", "a", "b", "--props", "x=1", "y=2", "--secret", "s").out);
        // copy takes two positional values and then collects the rest as key=value pairs.
        assertEquals("Copy a to b with {k=v, m=n}\n", central("demo", "copy", "a", "b", "k=v", "m=n").out);
        assertEquals("6\n", central("demo", "sum", "1", "2", "3").out);
        // Setting E1C_RING_JSON_OUTPUT to TRUE makes the result print as indented JSON instead of
        // plain text.
        RingRun json = ring(environment(null, "TRUE"), "--commands", CENTRAL, "demo", "greet", "--name", "Ann",
            "--greeting", "HI");
        assertEquals("{\n  \"text\" : \"hi, Ann!\"\n}\n", json.out);
        assertEquals(0, json.code);
    }

    @Test
    void instances() {
        RingRun run = central("--instances", "stubs/instances.properties", "app@1.1.0", "--instance", "main", "status");
        assertEquals("Instance main of server is running.\n", run.out);
    }

    @Test
    void subsystemIds() {
        // Each subsystem's id comes from its own option and is reported keyed by subsystem name.
        RingRun run = central("demo", "cluster", "--cluster", "c1", "node", "--node", "n7", "info");
        assertEquals("Subsystem ids: {cluster=c1, node=n7}\n", run.out);
    }

    @Test
    void failingCommand() {
        RingRun run = central("demo", "fail");
        // The failure message is printed with its chain of causes, each cause indented one step
        // deeper, and the command's own code 3 becomes the exit code.
        assertEquals("Cannot write the report.\nReason: Disk is full.\n  Reason: Cleanup failed.\n", run.out);
        assertEquals(3, run.code);
    }

    @Test
    void compatModule() {
        // The older-format module hands the whole argument list, including --commands and its
        // file, to the older command line.
        RingRun run = central("legacy", "run", "it");
        assertEquals("Older command line runs: --commands " + CENTRAL + " legacy run it\n", run.out);
        assertEquals(0, run.code);
    }

    @Test
    void version() {
        RingRun run = ring("--version");
        // The launcher reads the version from its module descriptor, so this fails if no version
        // is recorded and "unknown" is printed.
        assertTrue(run.out.matches("ring \\d+\\.\\d+\\.\\d+\n"), run.out);
        assertEquals(0, run.code);
    }
}
