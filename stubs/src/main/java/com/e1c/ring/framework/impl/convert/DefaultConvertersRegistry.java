// Stand-in for the outside framework: the converters of the plain field types.
package com.e1c.ring.framework.impl.convert;

import com.e1c.ring.framework.definition.ConverterException;
import com.e1c.ring.framework.definition.IParameterConverter;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class DefaultConvertersRegistry {

    /** @return the converter for the type, or null */
    public IParameterConverter<?> findFor(Class<?> type) {
        if (type == String.class) {
            return converter(v -> v);
        } else if (type == boolean.class || type == Boolean.class) {
            return converter(v -> {
                if (!v.equalsIgnoreCase("true") && !v.equalsIgnoreCase("false")) {
                    throw new IllegalArgumentException("true or false expected");
                }
                return Boolean.valueOf(v);
            });
        } else if (type == int.class || type == Integer.class) {
            return converter(Integer::valueOf);
        } else if (type == long.class || type == Long.class) {
            return converter(Long::valueOf);
        } else if (type == Path.class) {
            return converter(Paths::get);
        }
        return null;
    }

    private static <T> IParameterConverter<T> converter(Function<String, T> read) {
        return new IParameterConverter<T>() {
            @Override
            public Set<String> getSupportedProperties() {
                return Set.of();
            }

            @Override
            public T convert(String value, Map<String, String> properties) {
                try {
                    return read.apply(value);
                } catch (RuntimeException ex) {
                    throw new ConverterException("Invalid value \"" + value + "\": " + ex.getMessage(), ex);
                }
            }
        };
    }
}
