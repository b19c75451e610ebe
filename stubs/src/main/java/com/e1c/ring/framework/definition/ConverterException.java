// Stand-in for the outside framework: a value that its converter can't read.
package com.e1c.ring.framework.definition;

public class ConverterException extends RuntimeException {

    public ConverterException(String message, Throwable cause) {
        super(message, cause);
    }
}
