// Stand-in for the outside framework: a module or subsystem, holding commands and subsystems.
package com.e1c.ring.framework.definition;

import java.util.Map;

public interface ICommandsContainer {

    /** @return the command's class, or null */
    Class<? extends ICommand<?>> getCommand(String name);

    /** @return the subsystem, or null */
    ISubsystem getSubsystem(String name);

    /** @return the command's settings, or null */
    CommandSettings getCommandSettings(String commandName);

    Map<String, Class<? extends ICommand<?>>> getCommands();

    Map<String, ISubsystem> getSubsystems();
}
