/*
 * Turns the arguments left after the command name into field values on a new command object, then
 * passes that object to the instance-id verification step. doWork builds the command through its
 * no-argument constructor and switches to command help when the first remaining argument matches
 * "help". Otherwise CommandParametersCollector decides whether the class declares named,
 * positional, array or no parameters. Each mode gathers raw strings, and convertAndSet converts
 * them through the field's Converter annotation or the default converter registry, then writes
 * them by reflection. Conversion errors become BadCommandException prefixed with the parameter
 * name; definition faults such as a missing converter become SystemException.
 */
package com.e1c.ring.cli.parser.step;

import com.e1c.annotations.Nonnull;
import com.e1c.ring.framework.definition.ArrayParam;
import com.e1c.ring.framework.definition.Converter;
import com.e1c.ring.framework.definition.ConverterException;
import com.e1c.ring.framework.definition.ICommand;
import com.e1c.ring.framework.definition.ICommandsContainer;
import com.e1c.ring.framework.definition.IParameterConverter;
import com.e1c.ring.framework.definition.NamedParam;
import com.e1c.ring.framework.definition.PositionalParam;
import com.e1c.ring.framework.impl.convert.ConversionProperties;
import com.e1c.ring.framework.impl.convert.DefaultConvertersRegistry;
import com.e1c.ring.framework.impl.definition.CommandParametersCollector;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class ParseCommandParamsStep extends Step {
    /**
     * Used by every conversion in this step when a field has no Converter annotation; looked up by
     * the field type, or by the component type for arrays.
     */
    private DefaultConvertersRegistry converters = new DefaultConvertersRegistry();

    /**
     * Set by doWork before any parameter is parsed, so getCommand returns null if called earlier.
     */
    private ICommand<?> command;
    private String commandName;
    private ICommandsContainer container;

    public ParseCommandParamsStep(@Nonnull String commandName, @Nonnull ICommandsContainer container) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(commandName), "commandName must not be null or empty");

        this.commandName = commandName;
        this.container = container;
    }

    @VisibleForTesting
    protected <T extends ICommand<?>> T getCommand() {
        // Unchecked cast: the caller picks T, and a wrong choice fails with ClassCastException at
        // the call site.
        return (T) command;
    }

    @Nonnull
    @Override
    protected IStep doWork(@Nonnull ExecutionContext ctx) throws ExecutionException {
        Class<? extends ICommand<?>> commandClass = ctx.getCommandClass();
        if (commandClass == null) {
            throw new IllegalStateException("commandClass must not be null");
        }

        // The instance is created before the help check because the help step receives this
        // object.
        this.command = createCommand(commandClass);

        String[] rest = ctx.rest();
        // Help is recognised only as the first remaining argument; a "help" anywhere later goes
        // through normal parsing.
        if (rest.length > 0 && argIsAnyOf(rest[0], "help")) {
            return new PrintCommandHelpStep(getCommand(), this.commandName, this.container);
        }

        CommandParametersCollector collector = new CommandParametersCollector(commandClass);

        CommandParametersCollector.CommandParametersType parametersType = collector.getParametersType();
        switch (parametersType) {
        case NAMED: {
            Map<String, Field> namedParams = collector.getNamedParamsFields();
            setNamedParams(command, namedParams, rest);
            break;
        }

        case POSITIONAL: {
            List<Field> positionalParams = collector.getPositionalParamsFields();
            setPositionalParams(command, positionalParams, rest);
            break;
        }

        case ARRAY: {
            Field arrayField = collector.getArrayParamField();
            setArrayParams(command, arrayField, rest);
            break;
        }

        // Commands without parameters ignore any remaining arguments.
        case NONE:
            break;

        default:
            throw new SystemException("Unknown command parameters type: " + parametersType);
        }

        return nextStep(command);
    }

    @VisibleForTesting
    String getCommandName() {
        return this.commandName;
    }

    @VisibleForTesting
    ICommandsContainer getContainer() {
        return this.container;
    }

    private IStep nextStep(ICommand<?> command) {
        return new VerifyInstanceIdStep(container, commandName, command);
    }

    private ICommand<?> createCommand(Class<? extends ICommand<?>> clazz) {
        try {
            // Requires a public no-argument constructor; any reflective or constructor failure is
            // wrapped in a SystemException.
            return clazz.getConstructor().newInstance();
        } catch (Exception ex) {
            throw new SystemException(IMessagesList.Messages.cannotCreateCommand(clazz), ex);
        }
    }

    // region Named params

    private void setNamedParams(ICommand<?> command, Map<String, Field> namedParams, String[] rest) {
        // Duplicate and unknown names are rejected first, so the loop below can assume each name
        // argument appears at most once and matches a field.
        validateNamedParams(namedParams, rest);

        // Working copy of all arguments: names and values are removed as they are consumed, and
        // anything left at the end is reported as unknown. This catches values that appear before
        // the first name.
        List<String> unusedParams = new ArrayList<>(Arrays.asList(rest));

        // Проходим по списку доступных параметров. То есть полей, помеченных аннотацией NamedParam.
        for (Map.Entry<String, Field> entry: namedParams.entrySet()) {
            String paramName = entry.getKey();
            String hparamName = hyp2(paramName);

            Field field = entry.getValue();
            NamedParam namedParam = field.getAnnotation(NamedParam.class);

            // Проверяем, есть ли параметр с указанным именем в списке переданных параметров.
            // И, если есть, то извлекаем его значения.
            Optional<String[]> wrappedValues = findNamedParamValues(rest, paramName);

            if (!wrappedValues.isPresent()) {
                // Если параметр не обнаружен и он является обязательным.
                if (namedParam.required()) {
                    String msg = IMessagesList.Messages.requiredParamIsNotSet(hyp2(namedParam.name()));
                    throw new BadCommandException(msg);
                }
                continue;
            }

            String[] values = wrappedValues.get();
            // Параметр был найден. Удаляем его из списка неиспользованных параметров.
            removeUsedParameters(unusedParams, paramName, values);

            // Параметр был обнаружен. Проверяем, что для него задано хотя бы одно значение
            if (values.length == 0) {
                // Для параметров типа boolean значение не является обязательным
                Class<?> ftype = field.getType();
                // A name given with no values sets a boolean field to true, for example when it is
                // directly followed by another name or ends the list.
                if (ftype.equals(Boolean.class) || ftype.equals(boolean.class)) {
                    convertAndSet(command, field, namedParam.name(), "true");
                } else {
                    String msg = namedParam.required()
                            ? IMessagesList.Messages.requiredParamIsNotSet(hparamName)
                            : IMessagesList.Messages.parameterWithoutValue(hparamName);
                    throw new BadCommandException(msg);
                }
            } else if (isArray(field) || isMap(field)) {
                convertAndSet(command, field, namedParam.name(), values);
            } else {
                if (values.length == 1) {
                    convertAndSet(command, field, namedParam.name(), values[0]);
                } else {
                    // For values {"a", "b"} this builds the text "a", "b". with quotes and a final
                    // period.
                    String specified = '"' + Joiner.on("\", \"").join(values) + "\".";
                    throw new BadCommandException(IMessagesList.Messages.singleValueRequired(hparamName, specified));
                }
            }
        }

        // Runs after all fields are set, so a stray value fails only after the fields before it
        // have already been written.
        validateNoUnusedParams(unusedParams);
    }

    /**
     * Scans left to right. After the argument equal to hyp2(name), it collects each following
     * argument for which has2Hyp is false, and stops at the next has2Hyp argument. For {X, 1, 2,
     * Y, 3}, where X matches and Y is another name, the result is {1, 2}. A name with no values
     * gives an empty array; an absent name gives an empty Optional.
     */
    private Optional<String[]> findNamedParamValues(String[] params, String name) {
        String hname = hyp2(name);

        List<String> result = new ArrayList<>();
        boolean found = false;

        for (String value: params) {
            if (has2Hyp(value)) {
                // Дошли до следующего параметра. Завершаем поиск.
                if (found) {
                    break;
                }

                // Проверяем, является ли текущий параметр именно тем, что мы ищем.
                if (hname.equals(value)) {
                    found = true;
                }
            } else {
                // Если текущий параметр не явлется очередным названием (то есть не вида "--param",
                // а относится к искомому параметру), то добавляем его значение в результат.
                if (found) {
                    result.add(value);
                }
            }
        }

        return found ? Optional.of(result.toArray(new String[result.size()])) : Optional.empty();
    }

    private void validateNamedParams(Map<String, Field> namedParams, String[] rest) {
        validateDuplicateParams(rest);
        validateUnknownParams(namedParams, rest);
    }

    /**
     * Duplicates are detected on the trim2Hyp form of each name argument. Value arguments are not
     * checked.
     */
    private void validateDuplicateParams(String[] rest) {
        Set<String> found = new HashSet<>();

        for (String arg: rest) {
            if (has2Hyp(arg)) {
                if (!found.add(trim2Hyp(arg))) {
                    throw new BadCommandException(IMessagesList.Messages.duplicatedParameter(arg));
                }
            }
        }
    }

    /**
     * Only name arguments are checked here; stray values are left for validateNoUnusedParams.
     */
    private void validateUnknownParams(Map<String, Field> namedParams, String[] rest) {
        for (String arg: rest) {
            if (has2Hyp(arg)) {
                if (!namedParams.containsKey(trim2Hyp(arg))) {
                    throw new BadCommandException(IMessagesList.Messages.unknownParameter(arg));
                }
            }
        }
    }

    private void removeUsedParameters(List<String> unusedParams, String paramName, String[] values) {
        unusedParams.remove(hyp2(paramName));

        for (String value: values) {
            unusedParams.remove(value);
        }
    }

    private void validateNoUnusedParams(List<String> unusedParams) {
        if (!unusedParams.isEmpty()) {
            // Only the first leftover argument is named in the error.
            throw new BadCommandException(IMessagesList.Messages.unknownParameter(unusedParams.get(0)));
        }
    }

    // endregion

    // region Positional params

    private void setPositionalParams(ICommand<?> command, List<Field> positionalParams, String[] rest) {
        // Each field reads the argument at its annotation's order index, not at its place in the
        // list. The list index only decides which field is last.
        for (int index = 0; index < positionalParams.size(); index++) {
            Field field = positionalParams.get(index);
            PositionalParam positionalParam = field.getAnnotation(PositionalParam.class);

            int order = positionalParam.order();
            // Every positional field must be supplied: an order outside rest fails the whole
            // command.
            if (order < 0 || order >= rest.length) {
                throw new BadCommandException(IMessagesList.Messages.notEnoughParams());
            }

            if (index == positionalParams.size() - 1 && isMap(field)) {
                // Если позиционных аргументов больше, чем полей
                // и если последнее поле представляет собой Map<String, String>,
                // то преобразуем все оставшиеся позиционные аргументы и запишем в это поле
                String[] mapValue = new String[rest.length - index];
                System.arraycopy(rest, index, mapValue, 0, mapValue.length);

                convertAndSet(command, field, positionalParam.helpAlias(), mapValue);
            } else {
                String stringValue = rest[order];
                convertAndSet(command, field, positionalParam.helpAlias(), stringValue);
            }
        }
    }

    // endregion Positional params

    // region Array params

    private void setArrayParams(ICommand<?> command, Field arrayField, String[] rest) {
        // All remaining arguments go to the single array field. An empty list is an error only
        // when the annotation is required; otherwise the field keeps its initial value.
        ArrayParam arrayParam = arrayField.getAnnotation(ArrayParam.class);

        if (rest.length == 0) {
            if (arrayParam.required()) {
                throw new BadCommandException(IMessagesList.Messages.notEnoughParams());
            } else {
                return;
            }
        }

        convertAndSet(command, arrayField, arrayParam.helpAlias(), rest);
    }

    // endregion

    // region Convert and set values

    private void convertAndSet(ICommand<?> target, Field field, String paramName, Object value) {
        try {
            Object values;
            if (isArray(field)) {
                values = convertArrayValue(field, (String[]) value);
            } else if (isMap(field)) {
                values = convertMapValue(paramName, (String[]) value);
            } else {
                values = convertSimpleValue(field, (String) value);
            }
            setFieldValue(target, field, values);
        } catch (ConverterException ex) {
            String msg = hyp2(paramName) + ": " + ex.getMessage();
            throw new BadCommandException(msg, ex);
        }
    }

    /** Преобразовывает массив строковых значений к массиву нужного типа. */
    private Object convertArrayValue(Field field, String[] values) {
        Class<?> type = field.getType().getComponentType();
        // Array.newInstance also accepts primitive component types, and Array.set unboxes each
        // converted value into them.
        Object objectValues = Array.newInstance(type, values.length);

        for (int i = 0; i < values.length; i++) {
            // Passing the array field makes convertSimpleValue pick its converter by the component
            // type.
            Object v = convertSimpleValue(field, values[i]);
            Array.set(objectValues, i, v);
        }

        return objectValues;
    }

    /**
     * Преобразовывает значения параметра имеющего тип Map. Каждая строка в {@code values} должна иметь формат
     * <Строковый ключ>=<Значение>
     */
    private Object convertMapValue(String paramName, String[] values) {
        Map<String, String> map = Maps.newHashMapWithExpectedSize(values.length);

        for (String value: values) {
            // Splits on the first '=' only: "a=b=c" maps a to "b=c", "a=" maps a to an empty
            // string, and text with no '=' is rejected. A repeated key overwrites the earlier one.
            String[] parts = value.split("=", 2);
            if (parts.length != 2) {
                throw new BadCommandException(IMessagesList.Messages.cannotConvertParameterValue(hyp2(paramName), value));
            }

            map.put(parts[0], parts[1]);
        }

        return map;
    }

    /** Преобразовывает единственное строковое значение к значению нужного типа. */
    private Object convertSimpleValue(Field field, String value) {
        IParameterConverter<?> converter;
        // A Converter annotation takes priority over the registry, and a new converter instance is
        // created for each value converted.
        Converter converterAnnotation = field.getAnnotation(Converter.class);
        if (converterAnnotation != null) {
            converter = createConverter(converterAnnotation.value());
        } else {
            Class<?> type = isArray(field) ? field.getType().getComponentType() : field.getType();

            converter = converters.findFor(type);
            if (converter == null) {
                throw new SystemException(IMessagesList.Messages.converterNotFound(field));
            }
        }

        // Field properties that the chosen converter does not list as supported are a definition
        // error. Each key and value is reported, with null values shown as "null".
        ConversionProperties props = ConversionProperties.collect(field, converter.getSupportedProperties());
        if (props.hasUnsupported()) {
            String unsupported = Joiner.on("; ")
                    .useForNull("null")
                    .withKeyValueSeparator(" = ")
                    .join(props.getUnsupported());
            throw new SystemException(IMessagesList.Messages.unsupportedProperties(converter.getClass(), unsupported));
        }

        return converter.convert(value, props.getSupported());
    }

    private IParameterConverter<?> createConverter(Class<? extends IParameterConverter<?>> converterClass) {
        try {
            return converterClass.getConstructor().newInstance();
        } catch (Exception ex) {
            throw new SystemException(IMessagesList.Messages.cannotCreateConverter(converterClass), ex);
        }
    }

    private void setFieldValue(Object target, Field field, Object value) {
        field.setAccessible(true); // для возможности установки значения private полей

        try {
            field.set(target, value);
        } catch (IllegalAccessException ex) {
            throw new SystemException(IMessagesList.Messages.cannotSetFieldValue(field));
        }
    }

    private boolean isArray(Field field) {
        return field.getType().isArray();
    }

    private boolean isMap(Field field) {
        return Map.class.isAssignableFrom(field.getType());
    }

    // endregion
}
