/*
 * Checks, for commands that need an instance, that one was given and that its component matches
 * the module's application type. It then passes the same container, name and command to
 * VerifySubsystemIdsStep. CommandParametersCollector decides whether an instance is needed from
 * the command class stored in the context, so that class must be set before this step runs.
 * Failures are user errors, thrown as BadCommandException.
 */
package com.e1c.ring.cli.parser.step;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkState;

import com.e1c.annotations.Nonnull;
import static com.e1c.ring.cli.parser.step.IMessagesList.Messages;
import com.e1c.ring.framework.definition.ICommand;
import com.e1c.ring.framework.definition.ICommandsContainer;
import com.e1c.ring.framework.impl.definition.CommandParametersCollector;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;

public class VerifyInstanceIdStep extends Step {
    private ICommandsContainer container;
    private String commandName;
    private ICommand<?> command;

    public VerifyInstanceIdStep(
        @Nonnull ICommandsContainer container,
        @Nonnull String commandName,
        @Nonnull ICommand<?> command) {
        checkArgument(command != null, "command must not be null");
        checkArgument(container != null, "container must not be null");
        checkArgument(!Strings.isNullOrEmpty(commandName), "commandName must not be null or empty");
        this.container = container;
        this.commandName = commandName;
        this.command = command;
    }

    @Override
    @Nonnull
    protected IStep doWork(@Nonnull ExecutionContext ctx) throws ExecutionException {
        // Reads the class from the context, not from the command field, so the two must agree.
        Class<? extends ICommand<?>> commandClass = ctx.getCommandClass();
        checkState(commandClass != null, "commandClass was not set");
        CommandParametersCollector collector = new CommandParametersCollector(commandClass);
        // Commands without an instance parameter skip both checks but still continue to the
        // subsystem check.
        if (!collector.needInstanceParam(ctx.getModule())) {
            return nextStep();
        }
        // Checks presence first because the type check dereferences the instance.
        verifyInstanceIsSet(ctx);
        verifyInstanceType(ctx);
        return nextStep();
    }

    @VisibleForTesting
    ICommand<?> getCommand() {
        return command;
    }

    @VisibleForTesting
    String getCommandName() {
        return commandName;
    }

    @VisibleForTesting
    ICommandsContainer getContainer() {
        return container;
    }

    private void verifyInstanceIsSet(ExecutionContext ctx) {
        if (ctx.getInstance() == null) {
            throw new BadCommandException(Messages.instanceNotSet());
        }
    }

    private void verifyInstanceType(ExecutionContext ctx) {
        String moduleComponent = ctx.getModule().getApplicationType();
        String instanceComponent = ctx.getInstance().getComponent();
        // Compares case-insensitively: an instance component that differs from the application
        // type only in letter case passes.
        if (!moduleComponent.equalsIgnoreCase(instanceComponent)) {
            String instanceName = ctx.getInstance().getName();
            String msg = Messages.invalidInstanceComponent(instanceName, instanceComponent, moduleComponent);
            throw new BadCommandException(msg);
        }
    }

    /**
     * Is the single place that builds the following step, reached by both paths of doWork.
     */
    private IStep nextStep() {
        return new VerifySubsystemIdsStep(container, commandName, command);
    }

}
