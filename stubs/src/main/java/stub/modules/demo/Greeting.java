// Stand-in module code (installed modules are outside code): the result of the greet command.
package stub.modules.demo;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public class Greeting {

    private final String text;
    private final String[] tags;
    private final Map<String, String> properties;

    public Greeting(String text, String[] tags, Map<String, String> properties) {
        this.text = text;
        this.tags = tags;
        this.properties = properties == null ? null : new TreeMap<>(properties);
    }

    public String getText() {
        return text;
    }

    public String[] getTags() {
        return tags;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return text + (tags == null ? "" : " " + Arrays.toString(tags)) + (properties == null ? "" : " " + properties);
    }
}
