// Stand-in module code (installed modules are outside code): a command whose fields are defined
// wrongly, one with no converter for its type and one with a property that its converter lacks.
package stub.modules.demo;

import com.e1c.ring.framework.definition.ConversionProperty;
import com.e1c.ring.framework.definition.NamedParam;

import java.time.LocalDate;
import java.util.Optional;

import stub.modules.Command;

public class BrokenCommand extends Command<String> {

    @NamedParam(name = "date")
    private LocalDate date;

    @NamedParam(name = "count")
    @ConversionProperty(name = "radix", value = "16")
    private int count;

    public BrokenCommand() {
        super("Has wrongly defined parameters.");
    }

    @Override
    public Optional<String> execute() {
        return Optional.empty();
    }
}
