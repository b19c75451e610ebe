// Stand-in module code (installed modules are outside code): the commands and subsystems of a
// module or subsystem.
package stub.modules;

import com.e1c.ring.framework.definition.CommandSettings;
import com.e1c.ring.framework.definition.ICommand;
import com.e1c.ring.framework.definition.ICommandsContainer;
import com.e1c.ring.framework.definition.ISubsystem;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Container implements ICommandsContainer {

    private final Map<String, Class<? extends ICommand<?>>> commands = new LinkedHashMap<>();
    private final Map<String, CommandSettings> settings = new HashMap<>();
    private final Map<String, ISubsystem> subsystems = new LinkedHashMap<>();

    public void command(String name, Class<? extends ICommand<?>> command, boolean hidden, boolean idRequired) {
        commands.put(name, command);
        settings.put(name, new CommandSettings(hidden, idRequired));
    }

    void subsystem(ISubsystem subsystem) {
        subsystems.put(subsystem.getName(), subsystem);
    }

    @Override
    public Class<? extends ICommand<?>> getCommand(String name) {
        return commands.get(name);
    }

    @Override
    public ISubsystem getSubsystem(String name) {
        return subsystems.get(name);
    }

    @Override
    public CommandSettings getCommandSettings(String commandName) {
        return settings.get(commandName);
    }

    @Override
    public Map<String, Class<? extends ICommand<?>>> getCommands() {
        return commands;
    }

    @Override
    public Map<String, ISubsystem> getSubsystems() {
        return subsystems;
    }
}
