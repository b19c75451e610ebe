// Stand-in module code (installed modules are outside code): a subsystem command that returns
// the subsystem ids its context holds.
package stub.modules.demo;

import com.e1c.ring.framework.context.ICommandContext;

import java.util.Optional;
import java.util.TreeMap;

import javax.inject.Inject;

import stub.modules.Command;

public class InfoCommand extends Command<String> {

    @Inject
    private ICommandContext context;

    public InfoCommand() {
        super("Shows the subsystem ids.");
    }

    @Override
    public Optional<String> execute() {
        return Optional.of("Subsystem ids: " + new TreeMap<>(context.getSubsystemIds()));
    }
}
