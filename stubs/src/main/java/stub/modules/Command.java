// Stand-in module code (installed modules are outside code): a command with its help texts.
package stub.modules;

import com.e1c.ring.framework.definition.ICommand;

import java.util.HashMap;
import java.util.Map;

public abstract class Command<T> implements ICommand<T> {

    private final String description;
    private final Map<String, String> parameters = new HashMap<>();

    /** @param parameters parameter names, each followed by its description */
    protected Command(String description, String... parameters) {
        this.description = description;
        for (int i = 0; i < parameters.length; i += 2) {
            this.parameters.put(parameters[i], parameters[i + 1]);
        }
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getParameterDescription(String name) {
        return parameters.getOrDefault(name, "");
    }
}
