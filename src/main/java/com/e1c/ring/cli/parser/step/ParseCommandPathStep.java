/*
 * Reads the command path one argument at a time, descending from the module through nested
 * subsystems until an argument names a command. It then stores the command class in the context
 * and hands off to ParseCommandParamsStep. After a subsystem name, "help" switches to subsystem
 * help. The subsystem's id parameter with a value stores that value in the context's subsystem ids
 * under the subsystem name.
 */
package com.e1c.ring.cli.parser.step;

import com.e1c.annotations.Nonnull;
import com.e1c.ring.framework.definition.ICommand;
import com.e1c.ring.framework.definition.ICommandsContainer;
import com.e1c.ring.framework.definition.ISubsystem;
import com.google.common.base.Strings;

public class ParseCommandPathStep extends Step {
    @Nonnull
    @Override
    protected IStep doWork(@Nonnull ExecutionContext ctx) throws ExecutionException {
        ICommandsContainer commandsContainer = ctx.getModule();

        return invokeCommandsContainer(ctx, commandsContainer);
    }

    // region Private members

    private IStep invokeCommandsContainer(
            ExecutionContext ctx,
            ICommandsContainer commandsContainer
    ) {
        // Running out of arguments before reaching a command is a user error, including when a
        // subsystem name was the last argument.
        if (!ctx.hasNext()) {
            throw new BadCommandException(IMessagesList.Messages.notDefined());
        }

        String param = ctx.next();
        // Commands are checked before subsystems, so a name registered as both resolves to the
        // command.
        Class<? extends ICommand<?>> commandClass = commandsContainer.getCommand(param);

        if (commandClass != null) {
            ctx.setCommandClass(commandClass);
            return new ParseCommandParamsStep(param, commandsContainer);
        }

        ISubsystem system = commandsContainer.getSubsystem(param);
        if (system == null) {
            throw new BadCommandException(IMessagesList.Messages.notDefinedForName(param));
        }

        String[] rest = ctx.rest();
        if (rest.length > 0 && argIsAnyOf(rest[0], "help")) {
            return new PrintSubsystemHelpStep(system);
        }

        parseSubsystemIdentity(ctx, system);
        // Recursion continues inside the subsystem, so each level consumes one name plus an
        // optional id pair.
        return invokeCommandsContainer(ctx, system);
    }

    private void parseSubsystemIdentity(ExecutionContext ctx, ISubsystem sub) {
        // Subsystems without an id parameter, or an exhausted argument list, consume nothing here.
        if (Strings.isNullOrEmpty(sub.getIdParam()) || !ctx.hasNext()) {
            return;
        }

        String param = ctx.next();

        if (argIs(param, sub.getIdParam())) {
            if (!ctx.hasNext()) {
                throw new BadCommandException(IMessagesList.Messages.subsystemIdIsNotSet(param));
            }

            String value = ctx.next();
            ctx.getSubsystemIds().put(sub.getName(), value);
        } else {
            // это не идентификатор подсистемы. возвращаем на текущую позицию
            ctx.back();
        }
    }

    // endregion
}
