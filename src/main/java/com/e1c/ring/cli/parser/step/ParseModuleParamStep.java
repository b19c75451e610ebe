/*
 * Reads the module argument, resolves it to a module id through the command registry and loads it.
 * A compatibility instance leads to RunRingCompatStep. A current instance is stored in the context
 * and checked against the JVM architecture before module help parsing. With no argument it prints
 * the main help, and "help" in any case selects help instead of a module. Lookup failures are
 * reported as user errors, and load failures as system errors that name the module argument.
 */
package com.e1c.ring.cli.parser.step;

import com.e1c.annotations.Nonnull;
import com.e1c.chassis.gears.env.Architecture;
import com.e1c.chassis.gears.env.IEnvironment;
import com.e1c.chassis.gears.env.UnsupportedArchitectureException;
import com.e1c.ring.framework.impl.registry.IModuleInstance;
import com.e1c.ring.framework.impl.registry.ModuleLoadException;
import com.e1c.ring.framework.registry.CommandRegistryType;
import com.e1c.ring.framework.registry.ICommandRegistry;
import com.e1c.ring.framework.registry.InvalidModuleQueryException;
import com.e1c.ring.framework.registry.ModuleArchitectureRequiredException;
import com.e1c.ring.framework.registry.ModuleId;
import com.e1c.ring.framework.registry.ModuleLookupException;
import com.e1c.ring.framework.registry.ModuleQuery;
import com.e1c.ring.framework.registry.ModuleRegistryRequiredException;

import java.net.URI;

import javax.inject.Inject;

public class ParseModuleParamStep extends Step {
    @Inject
    private IRegistryInitializer registryInitializer;

    @Inject
    private MultiVersionModuleLoader moduleLoader;

    @Inject
    private IEnvironment environment;

    @Nonnull
    @Override
    protected IStep doWork(@Nonnull ExecutionContext ctx) throws ExecutionException {
        if (!ctx.hasNext()) {
            return new PrintMainHelpStep();
        }

        String moduleParam = ctx.next();
        // Compared case-insensitively, so "help" in any case never reaches module lookup.
        if ("help".equalsIgnoreCase(moduleParam)) {
            return new SelectHelpStep();
        }

        try {
            // Ambiguities in the query are resolved before the registry is asked for the module
            // source.
            ModuleId moduleId = findModule(parseQuery(moduleParam));

            ICommandRegistry registry = registryInitializer.getCommandRegistry();
            URI moduleSource = registry.getModuleSource(moduleId);

            // The first function handles the compatibility form and the second the current form;
            // only the current form updates the context.
            return moduleLoader.loadModule(moduleId, moduleSource)
                    .fold(compat -> processCompatModule(moduleId, compat),
                          latest -> processLatestModule(ctx, latest));

        } catch (ModuleLookupException ex) {
            throw new BadCommandException(ex.getMessage(), ex);
        } catch (ModuleLoadException ex) {
            String msg = IMessagesList.Messages.cannotLoadModule(moduleParam, ex.getMessage());
            throw new SystemException(msg, ex);
        }
    }

    private ModuleQuery parseQuery(String moduleParam) {
        try {
            return ModuleQuery.fromString(moduleParam);
        } catch (InvalidModuleQueryException ex) {
            logger.debug(ex.getMessage(), ex);
            // The cause is logged at debug level only and is not attached to the user-facing
            // exception.
            throw new BadCommandException(ex.getMessage());
        }
    }

    /**
     * Resolves ambiguity by narrowing and retrying. If the module exists for both architectures, a
     * copy of the query is restricted to the environment's architecture. If it exists in both
     * registries, the copy is restricted to the central registry. A query ambiguous both ways may
     * therefore take two retries, one per narrowing.
     */
    private ModuleId findModule(ModuleQuery query) {
        ICommandRegistry registry = registryInitializer.getCommandRegistry();

        try {
            return registry.findModule(query);
        } catch (ModuleArchitectureRequiredException ex) {
            Architecture current = environment.getArchitecture();
            logger.debug("Module {} found for both architectures. Module for {} architecture will be used.", query, current);

            return findModule(query.copy().forArchitecture(current));
        } catch (ModuleRegistryRequiredException ex) {
            logger.debug("Module {} found in both registries. Module from central command registry will be used.", query);

            return findModule(query.copy().inRegistry(CommandRegistryType.CENTRAL));
        }
    }

    private IStep processCompatModule(ModuleId moduleId, ICompatModuleInstance compat) {
        logger.debug("Going to execute module {} in compatibility mode.", moduleId);

        return new RunRingCompatStep();
    }

    private IStep processLatestModule(ExecutionContext ctx, IModuleInstance instance) {
        ctx.setModuleInstance(instance);
        validateModuleArchitecture(instance);

        return new ParseModuleHelpParamStep();
    }

    private void validateModuleArchitecture(IModuleInstance instance) {
        if (!instance.getModuleContext().isUseNative()) {
            return; // compatibility mode (java module)
        }

        // 64-разрядный модуль не может быть выполнен на 32-разрядной JVM
        try {
            Architecture jvm = environment.getArchitecture();
            Architecture module = instance.getModuleContext().getModuleId().getArchitecture();
            // Only a 32-bit JVM paired with a 64-bit module is rejected; every other combination
            // passes.
            if (jvm == Architecture.X86 && module == Architecture.X86_64) {
                throw new BadCommandException(IMessagesList.Messages.arch32Mismatch());
            }
        } catch (UnsupportedArchitectureException ex) {
            // игнорируем
            logger.warn(IMessagesList.Messages.cannotDetectArch(ex.getArchitecture()));
        }
    }
}
