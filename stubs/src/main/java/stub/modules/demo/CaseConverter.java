// Stand-in module code (installed modules are outside code): a converter that changes the letter
// case of a value, as its "case" property says.
package stub.modules.demo;

import com.e1c.ring.framework.definition.IParameterConverter;

import java.util.Map;
import java.util.Set;

public class CaseConverter implements IParameterConverter<String> {

    @Override
    public Set<String> getSupportedProperties() {
        return Set.of("case");
    }

    @Override
    public String convert(String value, Map<String, String> properties) {
        return "upper".equals(properties.get("case")) ? value.toUpperCase() : value.toLowerCase();
    }
}
