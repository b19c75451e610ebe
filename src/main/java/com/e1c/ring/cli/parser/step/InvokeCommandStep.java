package com.e1c.ring.cli.parser.step;

import com.e1c.annotations.Nonnull;
import com.e1c.chassis.gears.env.IEnvironment;
import com.e1c.chassis.gears.time.StopWatch;
import com.e1c.ring.framework.definition.CommandFailedException;
import com.e1c.ring.framework.definition.ICommand;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.inject.Injector;

import java.time.temporal.ChronoUnit;
import java.util.Optional;

import javax.inject.Inject;

/**
 * Represents pipeline step to invoke command instance and to display the command result.
 */

public class InvokeCommandStep
    extends Step
{
    /**
     * Module execution environment.
     */
    @Inject
    private IEnvironment environment;

    /**
     * Command output.
     */
    @Inject
    private IOutput output;

    /**
     * Command to invoke.
     */
    private ICommand<?> command;

    public InvokeCommandStep(ICommand<?> command)
    {
        // Rejects a null command up front, since it is only used later during doWork.
        Preconditions.checkArgument(command != null);
        this.command = command;
    }

    @Override
    @Nonnull
    protected IStep doWork(@Nonnull ExecutionContext ctx)
        throws ExecutionException
    {
        // Times only the command invocation and output; the finally block logs even when the
        // command throws.
        StopWatch sw = StopWatch.newStartedInstance(ChronoUnit.MILLIS);
        try
        {
            return invokeCommand(ctx);
        }
        finally
        {
            sw.stop();
            logger.trace("time(InvokeCommandStep#doWork(ctx)) = {} ms.", sw.getElapsed());
        }
    }

    private IStep invokeCommand(ExecutionContext ctx)
        throws ExecutionException
    {
        try
        {
            // Members are injected from a command-specific injector right before execution, so the
            // command sees its own context bindings.
            Injector commandInjector = ctx.createCommandInjector();
            commandInjector.injectMembers(command);

            Optional<?> result = command.execute();
            // An empty result prints nothing; the step still completes normally.
            if (result.isPresent())
            {
                Object value = result.get();
                // Read on every invocation, so changing the environment variable between runs
                // takes effect without restart.
                IInvocationSettings invocationSettings = new EnvInvocationSettings(environment);
                String resultStr = invocationSettings.useJsonOutput() ? formatJson(value) : formatString(value);
                output.println(resultStr);
            }
            return done();
        }
        catch (CommandFailedException ex)
        {
            // Keeps the command's own exit code and message, and wraps the original exception so
            // LastStep can unwrap its suppressed entries and cause chain.
            throw new CommandException(ex.getCode(), ex.getMessage(), ex);
        }
    }

    private String formatString(Object result)
        throws ExecutionException
    {
        return result.toString();
    }

    private String formatJson(Object result)
        throws ExecutionException
    {
        try
        {
            // A new mapper per call; output is indented, dates are written as text, and null or
            // empty properties are omitted.
            ObjectMapper mapper = new ObjectMapper();
            mapper.enable(SerializationFeature.INDENT_OUTPUT);
            mapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
            mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);

            return mapper.writeValueAsString(result);
        }
        catch (JsonProcessingException ex)
        {
            logger.debug(ex.getMessage(), ex);
            // Only the message is carried over; the full stack trace is logged at debug level
            // above.
            throw new SystemException(ex.getMessage());
        }
    }

    /**
     * Fetches currently set command. For testing only.
     *
     * @return test only
     */
    @VisibleForTesting
    ICommand<?> getCommand()
    {
        return command;
    }

    /**
     * Represents the output format options.
     */
    interface IInvocationSettings
    {
        /**
         * Indicates whether to use JSON output format.
         * @return {@code true} if JSON is the preferred output format, {@code false} otherwise
         */
        boolean useJsonOutput();
    }

    /**
     * Represents {@link IInvocationSettings} based on environment variables.
     */
    static class EnvInvocationSettings
        implements IInvocationSettings
    {
        /** Environment variable holding the JSON output format.
         *  Accepts {@code true} or {@code false}; the default value is {@code false}. */
        static final String ENV_VAR = "E1C_RING_JSON_OUTPUT";

        private final IEnvironment environment;

        EnvInvocationSettings(IEnvironment environment)
        {
            this.environment = environment;
        }

        @Override
        public boolean useJsonOutput()
        {
            // Only a case-insensitive "true" enables JSON; unset or any other value means plain
            // text.
            return "true".equalsIgnoreCase(environment.getEnv(ENV_VAR));
        }
    }
}
