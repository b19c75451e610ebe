// Stand-in for the outside framework: reads the parameter fields of a command class and of its
// superclasses.
package com.e1c.ring.framework.impl.definition;

import com.e1c.ring.framework.definition.ArrayParam;
import com.e1c.ring.framework.definition.ICommand;
import com.e1c.ring.framework.definition.IModule;
import com.e1c.ring.framework.definition.InstanceParam;
import com.e1c.ring.framework.definition.NamedParam;
import com.e1c.ring.framework.definition.PositionalParam;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class CommandParametersCollector {

    public enum CommandParametersType {
        NAMED, POSITIONAL, ARRAY, NONE
    }

    private final List<Field> fields = new ArrayList<>();

    public CommandParametersCollector(Class<? extends ICommand<?>> commandClass) {
        for (Class<?> c = commandClass; c != null; c = c.getSuperclass()) {
            fields.addAll(Arrays.asList(c.getDeclaredFields()));
        }
    }

    public CommandParametersType getParametersType() {
        return !annotated(NamedParam.class).isEmpty() ? CommandParametersType.NAMED
            : !annotated(PositionalParam.class).isEmpty() ? CommandParametersType.POSITIONAL
            : !annotated(ArrayParam.class).isEmpty() ? CommandParametersType.ARRAY
            : CommandParametersType.NONE;
    }

    public SortedMap<String, Field> getNamedParamsFields() {
        SortedMap<String, Field> named = new TreeMap<>();
        annotated(NamedParam.class).forEach(f -> named.put(f.getAnnotation(NamedParam.class).name(), f));
        return named;
    }

    public List<Field> getPositionalParamsFields() {
        List<Field> positional = annotated(PositionalParam.class);
        positional.sort(Comparator.comparingInt(f -> f.getAnnotation(PositionalParam.class).order()));
        return positional;
    }

    /** @return the array parameter's field, or null */
    public Field getArrayParamField() {
        return annotated(ArrayParam.class).stream().findFirst().orElse(null);
    }

    public boolean needInstanceParam(IModule module) {
        return module.isApplicationModule() && !annotated(InstanceParam.class).isEmpty();
    }

    private List<Field> annotated(Class<? extends Annotation> annotation) {
        return fields.stream().filter(f -> f.isAnnotationPresent(annotation)).collect(Collectors.toList());
    }
}
