/*
 * Both constructors hand the message, and the optional cause, unchanged to ExecutionException.
 */
package com.e1c.ring.cli.parser.step;

/**
 * Непредвиденная ошибка; завершает выполнение с кодом -50.
 */
public class SystemException extends ExecutionException {

    public SystemException(String message) {
        super(message);
    }

    public SystemException(String message, Throwable cause) {
        super(message, cause);
    }
}
