// Stand-in module code (installed modules are outside code): a command that fails with a code of
// its own.
package stub.modules.demo;

import com.e1c.ring.framework.definition.CommandFailedException;

import java.io.IOException;
import java.util.Optional;

import stub.modules.Command;

public class FailCommand extends Command<String> {

    public FailCommand() {
        super("Always fails.");
    }

    @Override
    public Optional<String> execute() {
        IOException cause = new IOException("Disk is full.");
        cause.addSuppressed(new IllegalStateException("Cleanup failed."));
        throw new CommandFailedException(3, "Cannot write the report.", cause);
    }
}
