// Stand-in for the outside framework: the conversion properties that a field declares, split into
// those its converter supports and the others.
package com.e1c.ring.framework.impl.convert;

import com.e1c.ring.framework.definition.ConversionProperty;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ConversionProperties {

    private final Map<String, String> supported = new HashMap<>();
    private final Map<String, String> unsupported = new HashMap<>();

    private ConversionProperties() {
    }

    public static ConversionProperties collect(Field field, Set<String> supportedNames) {
        ConversionProperties props = new ConversionProperties();
        ConversionProperty p = field.getAnnotation(ConversionProperty.class);
        if (p != null) {
            (supportedNames.contains(p.name()) ? props.supported : props.unsupported).put(p.name(), p.value());
        }
        return props;
    }

    public boolean hasUnsupported() {
        return !unsupported.isEmpty();
    }

    public Map<String, String> getUnsupported() {
        return unsupported;
    }

    public Map<String, String> getSupported() {
        return supported;
    }
}
