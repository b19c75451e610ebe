// Stand-in for the outside framework: a command's failure, with the exit code it asks for.
package com.e1c.ring.framework.definition;

public class CommandFailedException extends RuntimeException {

    private final int code;

    public CommandFailedException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
