// Stand-in for the outside framework: a named group of commands inside a module.
package com.e1c.ring.framework.definition;

import java.util.List;

public interface ISubsystem extends ICommandsContainer {

    String getName();

    /** @return the name of the parameter that gives this subsystem's id, or null */
    String getIdParam();

    /** @return the enclosing subsystem, or null */
    ISubsystem getParent();

    boolean isHidden();

    /** @return the subsystems whose ids a command of this one needs */
    List<ISubsystem> getIdDependentSystems();

    ISubsystemHelp getHelp();
}
