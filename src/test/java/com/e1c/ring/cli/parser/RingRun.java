/*
 * Runs RingLauncher.run inside the test JVM. Modules.override keeps every launcher binding except
 * output, the exit callback and, when a test gives one, the environment. System.out and System.err
 * are swapped for UTF-8 buffers during the run and restored afterwards, and the buffers' text is
 * then kept with the code. central and environment only build the arguments and the environment
 * for such a run.
 */
package com.e1c.ring.cli.parser;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.e1c.chassis.gears.env.Architecture;
import com.e1c.chassis.gears.env.IEnvironment;
import com.e1c.ring.cli.parser.step.ICommandCallback;
import com.e1c.ring.cli.parser.step.IOutput;
import com.google.inject.util.Modules;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * One run of ring through the launcher's bindings, with the output and the exit code caught, and
 * the environment replaced where a test needs a fixed architecture or variable.
 */
final class RingRun {

    static final String CENTRAL = "stubs/central.properties";

    String out;
    String err;
    /**
     * The code stays null if the run never sent one.
     */
    Integer code;

    static RingRun ring(String... args) {
        return ring(null, args);
    }

    static RingRun ring(IEnvironment environment, String... args) {
        RingRun run = new RingRun();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        PrintStream stderr = System.err;
        // Redirection must come first, because error text reaches the process-wide System.err that
        // the tests read from run.err.
        System.setOut(new PrintStream(out, true, UTF_8));
        System.setErr(new PrintStream(err, true, UTF_8));
        try {
            RingLauncher.run(Modules.override(RingLauncher.createModule()).with(binder -> {
                binder.bind(IOutput.class).toInstance(line -> System.out.println(line));
                // This replaces System::exit, so the test JVM keeps running and the code is kept
                // for the assertions.
                binder.bind(ICommandCallback.class).toInstance(code -> run.code = code);
                // Without an environment, the launcher's SystemEnvironment binding is kept.
                if (environment != null) {
                    binder.bind(IEnvironment.class).toInstance(environment);
                }
            }), args);
        } finally {
            // Restoring the streams in finally means a run that throws does not leave later tests
            // writing into these buffers.
            System.setOut(stdout);
            System.setErr(stderr);
        }
        run.out = out.toString(UTF_8);
        run.err = err.toString(UTF_8);
        return run;
    }

    /** Runs a module of the central registry of the stand-ins. */
    static RingRun central(String... args) {
        // For example, central("demo", "help") becomes --commands stubs/central.properties demo
        // help.
        String[] all = new String[args.length + 2];
        all[0] = "--commands";
        all[1] = CENTRAL;
        System.arraycopy(args, 0, all, 2, args.length);
        return ring(all);
    }

    static IEnvironment environment(Architecture architecture, String jsonOutput) {
        return new IEnvironment() {
            @Override
            public String getEnv(String name) {
                // Only the JSON output variable gets an answer, and every other variable reads as
                // unset. A null jsonOutput leaves that variable unset too.
                return "E1C_RING_JSON_OUTPUT".equals(name) ? jsonOutput : null;
            }

            @Override
            public Architecture getArchitecture() {
                // This can be null when a test only sets the JSON variable.
                return architecture;
            }
        };
    }
}
