// Stand-in for the outside framework: the program's log output, handed on to java.util.logging.
// Each record is one line on standard error, its level and message, with the stack trace once
// stack traces are enabled.
package com.e1c.ring.framework.impl.context;

import com.e1c.ring.framework.context.IFrameworkLogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class FrameworkLogger implements IFrameworkLogger {

    private final Logger root = Logger.getLogger("");
    private boolean stackTraces;

    /** Replaces the root logger's handlers with one console handler, at level INFO. */
    public FrameworkLogger() {
        for (Handler h : root.getHandlers()) {
            root.removeHandler(h);
        }
        Handler console = new ConsoleHandler();
        console.setLevel(java.util.logging.Level.ALL);
        console.setFormatter(new Formatter() {
            @Override
            public String format(LogRecord record) {
                StringWriter sw = new StringWriter();
                sw.append(record.getLevel().getName()).append(": ").append(formatMessage(record));
                sw.append(System.lineSeparator());
                if (stackTraces && record.getThrown() != null) {
                    record.getThrown().printStackTrace(new PrintWriter(sw));
                }
                return sw.toString();
            }
        });
        root.addHandler(console);
        root.setLevel(java.util.logging.Level.INFO);
    }

    @Override
    public void enableStackTraces() {
        stackTraces = true;
    }

    @Override
    public void setLevel(Level level) {
        java.util.logging.Level[] levels = { java.util.logging.Level.FINEST, java.util.logging.Level.FINE,
            java.util.logging.Level.INFO, java.util.logging.Level.WARNING, java.util.logging.Level.SEVERE };
        root.setLevel(levels[level.ordinal()]);
    }
}
