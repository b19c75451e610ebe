// Stand-in module code (installed modules are outside code): a command with an array parameter.
package stub.modules.demo;

import com.e1c.ring.framework.definition.ArrayParam;

import java.util.Arrays;
import java.util.Optional;

import stub.modules.Command;

public class SumCommand extends Command<Integer> {

    @ArrayParam(helpAlias = "numbers", required = true)
    private int[] numbers;

    public SumCommand() {
        super("Adds numbers up.", "numbers", "The numbers.");
    }

    @Override
    public Optional<Integer> execute() {
        return Optional.of(Arrays.stream(numbers).sum());
    }
}
