// Stand-in for the outside framework: how a subsystem holds one of its commands.
package com.e1c.ring.framework.definition;

public final class CommandSettings {

    private final boolean hidden;
    private final boolean subsystemIdRequired;

    public CommandSettings(boolean hidden, boolean subsystemIdRequired) {
        this.hidden = hidden;
        this.subsystemIdRequired = subsystemIdRequired;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isSubsystemIdRequired() {
        return subsystemIdRequired;
    }
}
