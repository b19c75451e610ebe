// Stand-in for the outside framework: the context that a command gets injected.
package com.e1c.ring.framework.impl.context;

import com.e1c.ring.framework.context.ICommandContext;
import com.e1c.ring.framework.definition.IModule;
import com.e1c.ring.framework.definition.ISubsystem;

import java.util.HashMap;
import java.util.Map;

public class CommandContext implements ICommandContext {

    private final Map<String, String> subsystemIds = new HashMap<>();

    /** No command reads the module or the subsystem, so neither is kept. */
    public CommandContext(ModuleContext moduleContext, IModule module) {
    }

    public void setSubsystem(ISubsystem subsystem) {
    }

    /** The live map: ids put into it are seen by the command. */
    @Override
    public Map<String, String> getSubsystemIds() {
        return subsystemIds;
    }
}
