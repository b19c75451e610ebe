package com.e1c.ring.cli.parser;

import com.e1c.chassis.gears.env.IEnvironment;
import com.e1c.chassis.gears.env.SystemEnvironment;
import com.e1c.ring.cli.parser.step.ExecutionContext;
import com.e1c.ring.cli.parser.step.ICommandCallback;
import com.e1c.ring.cli.parser.step.IOutput;
import com.e1c.ring.cli.parser.step.IRegistryInitializer;
import com.e1c.ring.cli.parser.step.ParseRingSettingsParamsStep;
import com.e1c.ring.framework.context.IFrameworkLogger;
import com.e1c.ring.framework.impl.context.FrameworkLogger;
import com.e1c.ring.framework.impl.registry.IModuleLoader;
import com.e1c.ring.framework.impl.registry.ModuleLoader;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;

/**
 * Точка входа ring: связывает реализации интерфейсов конвейера и запускает его первый шаг.
 */
public final class RingLauncher {

    private RingLauncher() {
    }

    public static void main(String[] args) {
        run(createModule(), args);
    }

    /**
     * The program's bindings. Guice can't construct the classes of packages that are not opened to
     * it, so their instances are created here.
     */
    static Module createModule() {
        return new AbstractModule() {
            @Override
            protected void configure() {
                // Commands and help print through this binding, so a test can catch the output by
                // replacing it.
                bind(IOutput.class).toInstance(System.out::println);
                // The exit code goes to System.exit, so the JVM ends here; tests bind a callback
                // that records the code instead.
                bind(ICommandCallback.class).toInstance(System::exit);
                bind(IRegistryInitializer.class).toInstance(new RegistryInitializer());
                bind(IEnvironment.class).toInstance(new SystemEnvironment());
                bind(IFrameworkLogger.class).toInstance(new FrameworkLogger());
                bind(IModuleLoader.class).toInstance(new ModuleLoader());
            }
        };
    }

    /**
     * Prints the version for "--version"; otherwise runs the pipeline, which ends by sending the
     * exit code.
     */
    static void run(Module module, String[] args) {
        // The injector is made before the version check, so the output and callback bindings,
        // overridden ones too, also serve "--version".
        Injector injector = Guice.createInjector(module);
        // Only a lone "--version" prints the version; with any other argument it goes to the
        // pipeline.
        if (args.length == 1 && "--version".equals(args[0])) {
            // The version is read from the module descriptor and is "unknown" when that carries
            // none.
            String version = RingLauncher.class.getModule().getDescriptor().rawVersion().orElse("unknown");
            injector.getInstance(IOutput.class).println("ring " + version);
            injector.getInstance(ICommandCallback.class).sendReturnCode(ICommandCallback.OK_CODE);
            return;
        }
        new ParseRingSettingsParamsStep().execute(new ExecutionContext(injector, "ring", args));
    }
}
