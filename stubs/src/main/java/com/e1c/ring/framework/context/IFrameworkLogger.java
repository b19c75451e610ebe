// Stand-in for the outside framework: the settings of the program's log output.
package com.e1c.ring.framework.context;

public interface IFrameworkLogger {

    enum Level {
        TRACE, DEBUG, INFO, WARN, ERROR
    }

    void enableStackTraces();

    void setLevel(Level level);
}
