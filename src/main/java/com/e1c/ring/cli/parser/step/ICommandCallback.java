/*
 * Receives a command's return code; CommandException refuses OK_CODE, zero, as its code.
 */
package com.e1c.ring.cli.parser.step;

/**
 * Обратный вызов из команды.
 */
public interface ICommandCallback {

    int OK_CODE = 0;
    int BAD_COMMAND_CODE = -2;
    int SYSTEM_ERROR_CODE = -50;
    int IO_ERROR_CODE = -51;
    
    void sendReturnCode(int returnCode);
}
