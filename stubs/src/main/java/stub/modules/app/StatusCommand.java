// Stand-in module code (installed modules are outside code): a command that runs on an instance.
package stub.modules.app;

import com.e1c.ring.framework.definition.InstanceParam;
import com.e1c.ring.framework.registry.Instance;

import java.util.Optional;

import stub.modules.Command;

public class StatusCommand extends Command<String> {

    @InstanceParam
    private Instance instance;

    public StatusCommand() {
        super("Shows the instance it runs on.");
    }

    @Override
    public Optional<String> execute() {
        return Optional.of("Instance " + instance.getName() + " of " + instance.getComponent() + " is running.");
    }
}
