// Stand-in for the outside framework: what a command can read of its invocation.
package com.e1c.ring.framework.context;

import java.util.Map;

public interface ICommandContext {

    /** Subsystem name to the id given for it on the command line. */
    Map<String, String> getSubsystemIds();
}
