/*
 * Ends the invocation pipeline by turning the optional failure it was given into an exit code,
 * reporting that failure, and closing the context's module instance. It then hands the final code
 * to the injected ICommandCallback. BadCommandException and unexpected throwables go to the error
 * log, while a CommandException keeps its own code and its message chain is printed to the user
 * output.
 */
package com.e1c.ring.cli.parser.step;

import com.e1c.annotations.Nonnull;
import com.e1c.ring.framework.definition.CommandFailedException;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Step to perform final actions after the module command invocation.
 */

public class LastStep
    implements IStep
{
    @VisibleForTesting
    Logger logger = LoggerFactory.getLogger(IStep.STEP_LOGGER_NAME);

    /**
     * Output.
     */
    @Inject
    private IOutput output;

    @Inject
    private ICommandCallback terminator;

    /**
     * Empty when the pipeline reached this step without a failure; the no-argument constructor
     * builds that case.
     */
    private final Optional<Throwable> problem;

    public LastStep()
    {
        this.problem = Optional.empty();
    }

    public LastStep(Throwable problem)
    {
        this.problem = Optional.of(problem);
    }

    @Override
    public void execute(@Nonnull ExecutionContext ctx)
    {
        int exitCode = ICommandCallback.OK_CODE;
        try
        {
            // Fills output and terminator. A failure here is logged and yields SYSTEM_ERROR_CODE,
            // and the step carries on instead of returning.
            ctx.getInjector().injectMembers(this);
        }
        catch (Throwable th)
        {
            exitCode = ICommandCallback.SYSTEM_ERROR_CODE;
            logger.error(IMessagesList.Messages.systemException(getMessage(th)), th);
        }

        // A present problem decides the exit code, overriding the code set by an injection
        // failure.
        if (problem.isPresent())
        {
            Throwable th = problem.get();
            if (th instanceof BadCommandException)
            {
                exitCode = ICommandCallback.BAD_COMMAND_CODE;
                logger.error(IMessagesList.Messages.badCommand(getMessage(th), ctx.getLauncherName()), th);
            }
            else if (th instanceof CommandException)
            {
                CommandException ce = (CommandException) th;
                // Keeps the command's own code, which InvokeCommandStep copies from
                // CommandFailedException. The message chain goes to the user output, and the stack
                // trace goes only to debug logging.
                exitCode = ce.getCode();
                logger.debug(ce.getMessage(), ce);
                output.println(getCommandFailedMessage(ce));
            }
            else
            {
                exitCode = ICommandCallback.SYSTEM_ERROR_CODE;
                logger.error(IMessagesList.Messages.systemException(getMessage(th)), th);
            }
        }

        int closeResult = closeModuleInstance(ctx);
        // A close failure only replaces a success: a command that failed with code 3 still exits
        // with 3, while a successful command whose module fails to close exits with IO_ERROR_CODE.
        if (closeResult != ICommandCallback.OK_CODE && exitCode == ICommandCallback.OK_CODE)
        {
            exitCode = closeResult;
        }
        terminator.sendReturnCode(exitCode);
    }

    /**
     * Starts with ex's message, then adds a two-space-indented Reason line for each suppressed
     * exception of ex and, when the cause is a CommandFailedException, for that exception's
     * suppressed ones too. That wrapper is then skipped. Example: ex "Failed" caused by a
     * CommandFailedException whose cause is IOException "disk", itself caused by "denied", yields
     * Failed, then Reason: disk, then Reason: denied indented one space deeper.
     */
    @VisibleForTesting
    String getCommandFailedMessage(CommandException ex)
    {
        StringBuilder sb = new StringBuilder(getMessage(ex));

        List<Throwable> suppressed = new ArrayList<>(4);
        Collections.addAll(suppressed, ex.getSuppressed());
        Throwable cause = ex.getCause();
        if (cause instanceof CommandFailedException)
        {
            Collections.addAll(suppressed, cause.getSuppressed());
            cause = cause.getCause();
        }

        for (Throwable th : suppressed)
        {
            sb.append(System.lineSeparator());
            sb.append("  ").
                append(IMessagesList.Messages.causedBy()).
                append(" ").append(getMessage(th));
        }

        if (cause != null)
        {
            List<Throwable> chain = Throwables.getCausalChain(cause);
            int level = 0;
            for (Throwable th : chain)
            {
                sb.append(System.lineSeparator());
                sb.append(Strings.repeat(" ", level)).append(IMessagesList.Messages.causedBy()).
                    append(" ").append(getMessage(th));

                for (Throwable sth : th.getSuppressed())
                {
                    sb.append(System.lineSeparator());
                    sb.append(Strings.repeat(" ", level + 2)).append(IMessagesList.Messages.causedBy()).
                        append(" ").append(getMessage(sth));
                }
                level++;
            }
        }

        return sb.toString();
    }

    private String getMessage(Throwable th)
    {
        String message = th.getMessage();
        return Strings.isNullOrEmpty(message) ? th.toString() : message;
    }

    private int closeModuleInstance(ExecutionContext ctx)
    {
        try
        {
            if (ctx.getModuleInstance() != null)
            {
                ctx.getModuleInstance().close();
            }
            return ICommandCallback.OK_CODE;
        }
        catch (IOException ie)
        {
            logger.warn(IMessagesList.Messages.systemException(ie.getLocalizedMessage()), ie);
            return ICommandCallback.IO_ERROR_CODE;
        }
    }
}
