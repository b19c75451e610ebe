// Stand-in for the outside framework: turns an argument into a command field's value.
package com.e1c.ring.framework.definition;

import java.util.Map;
import java.util.Set;

public interface IParameterConverter<T> {

    /** @return the names of the conversion properties this converter reads */
    Set<String> getSupportedProperties();

    /** @throws ConverterException when the value can't be read */
    T convert(String value, Map<String, String> properties);
}
