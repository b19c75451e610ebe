/*
 * Checks, before a command in a subsystem runs, that the execution context holds an id for each
 * subsystem that subsystem's id depends on. Commands in a module skip the check. If the command's
 * settings do not ask for ids, the check is also skipped. Every path that does not throw hands
 * over to a step that invokes the command.
 */
package com.e1c.ring.cli.parser.step;

import com.e1c.annotations.Nonnull;
import com.e1c.ring.framework.definition.CommandSettings;
import com.e1c.ring.framework.definition.ICommand;
import com.e1c.ring.framework.definition.ICommandsContainer;
import com.e1c.ring.framework.definition.IModule;
import com.e1c.ring.framework.definition.ISubsystem;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.List;
import java.util.Map;

public class VerifySubsystemIdsStep extends Step {

    private ICommandsContainer container;
    private String commandName;
    private ICommand<?> command;

    /**
     * Rejects a null container or command and a null or empty name with IllegalArgumentException.
     */
    public VerifySubsystemIdsStep(ICommandsContainer container, String commandName, ICommand<?> command) {
        Preconditions.checkArgument(container != null);
        Preconditions.checkArgument(command != null);
        Preconditions.checkArgument(!Strings.isNullOrEmpty(commandName));
        this.container = container;
        this.command = command;
        this.commandName = commandName;
    }

    @Nonnull
    @Override
    protected IStep doWork(@Nonnull ExecutionContext ctx) throws ExecutionException {
        // Any container that is neither a module nor a subsystem fails the cast below with
        // ClassCastException.
        if (container instanceof IModule) {
            return nextStep();
        }
        ISubsystem sub = (ISubsystem) container;
        // Set before the settings lookup, so the context keeps the subsystem even when a later
        // check throws.
        ctx.setCommandSubsystem(sub);
        CommandSettings commandSettings = sub.getCommandSettings(commandName);
        Preconditions.checkState(commandSettings != null, "substem does not contain command %s", commandName);

        if (!commandSettings.isSubsystemIdRequired()) {
            return nextStep();
        }

        // every subsystem the command depends on must have its id supplied
        List<ISubsystem> deps = sub.getIdDependentSystems();
        Map<String, String> sids = ctx.getSubsystemIds();
        for (ISubsystem s : deps) {
            // Matches by subsystem name only, so a key with any value counts as supplied; with
            // deps A and B and ids {A}, this throws for B.
            if (!sids.containsKey(s.getName())) {
                throw new BadCommandException(IMessagesList.Messages.idForSubsystemIsNotSet(s.getName(), hyp2(s.getIdParam())));
            }
        }
        return nextStep();
    }

    /**
     * Builds a new invocation step on each call, wrapping the same command.
     */
    private IStep nextStep() {
        return new InvokeCommandStep(command);
    }

    @VisibleForTesting
    String getCommandName() {
        return commandName;
    }

    @VisibleForTesting
    ICommandsContainer getContainer() {
        return container;
    }

    @VisibleForTesting
    ICommand<?> getCommand() {
        return command;
    }
}
