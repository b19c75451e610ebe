package com.e1c.ring.cli.parser.step;

import com.e1c.annotations.Nonnull;

/**
 * A single pipeline stage; steps share one logger name so the whole pipeline can be tuned
 * together.
 */
public interface IStep
{
    /** The logger for module invocation pipeline steps. */
    String STEP_LOGGER_NAME = "com.e1c.ring.cli.parser.steps";

    /**
     * Execute the step.
     *
     * @param ctx command execution context
     */
    void execute(@Nonnull ExecutionContext ctx);
}
