package com.e1c.ring.cli.parser.step;

/**
 * Ошибка синтаксиса команды, допущенная пользователем; завершает выполнение с кодом -2.
 */
public class BadCommandException extends ExecutionException {

    /**
     * The message follows "Details: " in the invalid-syntax line the user sees.
     */
    public BadCommandException(String message) {
        super(message);
    }

    public BadCommandException(String message, Throwable cause) {
        super(message, cause);
    }
}
