// Stand-in module code (installed modules are outside code): a command with positional
// parameters, the last one a map.
package stub.modules.demo;

import com.e1c.ring.framework.definition.PositionalParam;

import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import stub.modules.Command;

public class CopyCommand extends Command<String> {

    @PositionalParam(order = 0, helpAlias = "source")
    private String source;

    @PositionalParam(order = 1, helpAlias = "target")
    private Path target;

    @PositionalParam(order = 2, helpAlias = "options")
    private Map<String, String> options;

    public CopyCommand() {
        super("Copies a file.", "source", "What to copy.", "target", "Where to.", "options", "Options, key=value.");
    }

    @Override
    public Optional<String> execute() {
        return Optional.of("Copy " + source + " to " + target + " with " + new TreeMap<>(options));
    }
}
