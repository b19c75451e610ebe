/*
 * For application modules, reads an optional "instance" argument and its name, looks it up in the
 * instance registry and stores it in the context. Other modules go straight to path parsing. An
 * unknown name fails with a message listing the registered instances of the module's application
 * type. A found instance whose root is not a directory is a system error.
 */
package com.e1c.ring.cli.parser.step;

import com.e1c.annotations.Nonnull;
import com.e1c.ring.framework.definition.IModule;
import com.e1c.ring.framework.registry.IInstanceRegistry;
import com.e1c.ring.framework.registry.Instance;

import java.nio.file.Files;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class ParseInstanceIdStep extends Step {
    @Inject
    private IRegistryInitializer registryInitializer;

    @Nonnull
    @Override
    protected IStep doWork(@Nonnull ExecutionContext ctx) throws ExecutionException {
        IModule module = ctx.getModule();

        if (!module.isApplicationModule()) {
            return nextStep();
        }

        // An application module needs at least one more argument even when no instance is given.
        if (!ctx.hasNext()) {
            throw new BadCommandException(IMessagesList.Messages.notEnoughParams());
        }

        String param = ctx.next();
        if (!argIs(param, "instance")) {
            // Without the instance marker, the argument goes back to the stream for
            // ParseCommandPathStep to read.
            ctx.back();
            return nextStep();
        }

        if (!ctx.hasNext()) {
            throw new BadCommandException(IMessagesList.Messages.instanceNotSet());
        }

        String instanceName = ctx.next();
        IInstanceRegistry registry = this.registryInitializer.getInstanceRegistry();

        Instance instance = registry.findByName(instanceName);
        if (instance == null) {
            StringBuilder sb = new StringBuilder(IMessagesList.Messages.instanceNotFound(instanceName));
            sb.append(" ");

            // Only instances of the module's application type are offered, not every registered
            // instance.
            List<Instance> available = registry.findByType(module.getApplicationType());
            if (available.isEmpty()) {
                sb.append(IMessagesList.Messages.noInstances());
            } else {
                String names = available.stream()
                        .map(Instance::getName)
                        .collect(Collectors.joining(", "));
                sb.append(IMessagesList.Messages.instancesList(names));
            }

            throw new BadCommandException(sb.toString());

        }

        validateInstanceExist(instance);

        ctx.setInstance(instance);
        return nextStep();
    }

    private void validateInstanceExist(Instance instance) {
        // The directory test runs inside doPrivileged, so it uses this code's own permissions when
        // a security manager is active.
        boolean exist = AccessController.doPrivileged((PrivilegedAction<Boolean>) () -> Files.isDirectory(instance.getRoot()));
        if (!exist) {
            String msg = IMessagesList.Messages.invalidInstance(instance.getRoot());
            throw new SystemException(msg);
        }
    }

    private IStep nextStep() {
        return new ParseCommandPathStep();
    }
}
