/*
 * Abstract base for command execution failures. Both constructors require a non-empty message, and
 * the two-argument one also a non-null cause; otherwise IllegalArgumentException is thrown.
 */
package com.e1c.ring.cli.parser.step;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

/**
 * Исключение выполнения команды.
 */
public abstract class ExecutionException extends RuntimeException {

    public ExecutionException(String message) {
        super(message);
        Preconditions.checkArgument(!Strings.isNullOrEmpty(message));
    }
    
    public ExecutionException(String message, Throwable cause) {
        super(message, cause);
        Preconditions.checkArgument(!Strings.isNullOrEmpty(message));
        Preconditions.checkArgument(cause != null);
    }
}
