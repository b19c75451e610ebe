// Stand-in module code (installed modules are outside code): a command with named parameters
// that returns a result object.
package stub.modules.demo;

import com.e1c.ring.framework.definition.ConversionProperty;
import com.e1c.ring.framework.definition.Converter;
import com.e1c.ring.framework.definition.NamedParam;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;

import stub.modules.Command;

public class GreetCommand extends Command<Greeting> {

    @NamedParam(name = "name", required = true)
    private String name;

    @NamedParam(name = "times")
    private int times = 1;

    @NamedParam(name = "secret", hidden = true)
    private String secret;

    @NamedParam(name = "loud")
    private boolean loud;

    @NamedParam(name = "tags")
    private String[] tags;

    @NamedParam(name = "props")
    private Map<String, String> props;

    @NamedParam(name = "greeting")
    @Converter(CaseConverter.class)
    @ConversionProperty(name = "case", value = "lower")
    private String greeting = "hello";

    public GreetCommand() {
        super("Greets someone.", "name", "Who to greet.", "times", "How many times.", "loud", "Shout.",
            "tags", "Tags of the greeting.", "props", "Properties, key=value.", "greeting", "The greeting word.");
    }

    @Override
    public Optional<Greeting> execute() {
        String text = String.join(" ", Collections.nCopies(times, greeting + ", " + name + "!"));
        if (secret != null) {
            text += " (" + secret + ")";
        }
        return Optional.of(new Greeting(loud ? text.toUpperCase() : text, tags, props));
    }
}
