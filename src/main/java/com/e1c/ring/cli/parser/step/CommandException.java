/*
 * Exception that ends a command with a given exit code; the constructor rejects OK_CODE (zero), so
 * a command ending through it never reports success.
 */
package com.e1c.ring.cli.parser.step;

import com.google.common.base.Preconditions;

/**
 * Исключение, приводящее к завершению команды с определённым кодом завершения.
 */
public class CommandException extends ExecutionException {

    private final int code;
    
    public CommandException(int code, String message, Throwable cause) {
        super(message, cause);
        Preconditions.checkArgument(code != ICommandCallback.OK_CODE, "code must not be 0");
        this.code = code;
    }
    
    public int getCode() { return code; }
}
