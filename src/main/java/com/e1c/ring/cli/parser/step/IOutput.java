package com.e1c.ring.cli.parser.step;

/**
 * Represents the output of technological platform.
 * The specific implementation depends on the launch mode.
 */

public interface IOutput
{
    /**
     * Prints one line to the launch-mode-specific destination.
     */
    void println(CharSequence line);
}
