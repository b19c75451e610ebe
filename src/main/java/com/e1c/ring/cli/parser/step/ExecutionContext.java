/*
 * Holds the state of one command-line run: the cleaned argument list with a read cursor, plus
 * values that parsing steps fill in. These are the module instance, command subsystem, command
 * class, subsystem ids and selected instance. Steps read arguments through next, hasNext, back and
 * rest, which share one position. Once the module instance and command class are set,
 * createCommandInjector builds a child injector. It supplies the command's context, the instance
 * and command registries and, when required, the selected instance in annotated fields.
 */
package com.e1c.ring.cli.parser.step;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.e1c.ring.framework.context.ICommandContext;
import com.e1c.ring.framework.definition.ICommand;
import com.e1c.ring.framework.definition.IModule;
import com.e1c.ring.framework.definition.ISubsystem;
import com.e1c.ring.framework.definition.InstanceParam;
import com.e1c.ring.framework.impl.context.CommandContext;
import com.e1c.ring.framework.impl.definition.CommandParametersCollector;
import com.e1c.ring.framework.impl.registry.IModuleInstance;
import com.e1c.ring.framework.registry.ICommandRegistry;
import com.e1c.ring.framework.registry.IInstanceRegistry;
import com.e1c.ring.framework.registry.Instance;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.inject.AbstractModule;
import com.google.inject.Injector;
import com.google.inject.MembersInjector;
import com.google.inject.Provider;
import com.google.inject.Scopes;
import com.google.inject.TypeLiteral;
import com.google.inject.matcher.Matchers;
import com.google.inject.spi.TypeEncounter;
import com.google.inject.spi.TypeListener;
import com.google.inject.util.Providers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Контекст выполнения приложения.
 * <p>Хранит позицию исполнения, загруженный модуль и прочие данные, необходимые для выполнения команды.</p>  
 */
public class ExecutionContext {

    private Injector injector;
    private String launcherName;
    /**
     * Cleaned arguments read by the cursor methods; argsCopy holds the same values for
     * createArgsCopy.
     */
    private String[] args;
    private List<String> argsCopy;
    /**
     * Index of the next argument to read; it stays between 0 and args.length.
     */
    private int pos = 0;
    private IModuleInstance moduleInstance;
    private ISubsystem commandSubsystem;
    private Class<? extends ICommand<?>> commandClass;
    /**
     * Mutable map returned as is by getSubsystemIds; its entries are copied into the command
     * context when the command injector is built.
     */
    private Map<String, String> subSystemIds = new HashMap<>();
    private Instance instance;
    
    public ExecutionContext(Injector injector, String launcherName, String[] args) {
        Preconditions.checkArgument(injector != null, "injector must not be null");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(launcherName), "launcherName must not be null or empty");
        this.injector = injector;
        this.launcherName = launcherName;
        // Example: {" a ", "", null, "  ", "b"} becomes ["a", "b"]; a null array becomes an empty
        // list.
        this.argsCopy = processArguments(args);
        this.args = argsCopy.toArray(new String[0]);
        this.injector.injectMembers(this);
    }

    public String getLauncherName() {
        Preconditions.checkState(!Strings.isNullOrEmpty(launcherName));
        return launcherName;
    }
    
    public Injector getInjector() { return injector; }
    
    public IModuleInstance getModuleInstance() { return moduleInstance; }
    
    /**
     * Requires setModuleInstance to have been called; before that moduleInstance is null.
     */
    public IModule getModule() { return moduleInstance.getModule(); }
    
    public void setModuleInstance(IModuleInstance moduleInstance) {
        this.moduleInstance = moduleInstance;
    }
    
    @VisibleForTesting
    ISubsystem getCommandSubsystem() { return commandSubsystem; }

    public void setCommandSubsystem(ISubsystem commandSubsystem) {
        this.commandSubsystem = commandSubsystem;
    }

    public @Nullable Class<? extends ICommand<?>> getCommandClass() { return commandClass; }

    public void setCommandClass(Class<? extends ICommand<?>> commandClass) {
        Preconditions.checkArgument(commandClass != null, "commandClass must not be null");
        this.commandClass = commandClass;
    }

    public Map<String, String> getSubsystemIds() {
        return subSystemIds;
    }

    public Instance getInstance() { return instance; }
    
    public void setInstance(Instance instance) {
        this.instance = instance;
    }
    
    public boolean hasNext() {
        return args.length > pos;
    }
    
    /**
     * At the end it returns null and leaves the position unchanged.
     */
    public @Nullable String next() {
        return args.length > pos ? args[pos++] : null;
    }
    
    /**
     * Undoes the last next call; calling it at position 0 fails with IllegalStateException.
     */
    public void back() {
        Preconditions.checkState(pos >= 1);
        pos--;
    }
    
    /**
     * Returns the unread arguments without moving the position. Example: with arguments [a, b, c]
     * and position 1, it returns [b, c].
     */
    public String[] rest() {
        Preconditions.checkState(args.length >= pos);
        String[] r = new String[args.length - pos];
        if (r.length == 0) {
            return r;
        }
        System.arraycopy(args, pos, r, 0, r.length);
        return r;
    }
    
    @VisibleForTesting
    public int getPos() { return pos; }
    
    /**
     * Returns a new array of all cleaned arguments each time, whatever the current position.
     */
    @Nonnull
    public String[] createArgsCopy() {
        return argsCopy.toArray(new String[0]);
    }
    
    /**
     * Создать инжектор команды из инжектора контекста, добавив связывания контекста команды и реестров.
     * @return Никогда null.
     */
    @Nonnull
    public Injector createCommandInjector() {
        Preconditions.checkState(commandClass != null, "commandClass must not be null");
        Preconditions.checkState(moduleInstance != null, "moduleInstance must not be null");
        // The context is built now, so it holds the subsystem and ids as they stand at this call.
        ICommandContext cc = createCommandContext();
        CommandParametersCollector collector = new CommandParametersCollector(commandClass);
        boolean needInstance = collector.needInstanceParam(moduleInstance.getModule());
        return injector.createChildInjector(new AbstractModule() {
            @Override
            protected void configure() {
                bind(ICommandContext.class).toProvider(Providers.of(cc));
                // Registries come lazily from IRegistryInitializer on first request and are kept
                // as singletons within this child injector.
                bind(IInstanceRegistry.class).toProvider(new Provider<IInstanceRegistry>() {
                    @Inject private IRegistryInitializer registryInitializer;                    
                    @Override
                    public IInstanceRegistry get() {
                        return registryInitializer.getInstanceRegistry();
                    }
                }).in(Scopes.SINGLETON);
                bind(ICommandRegistry.class).toProvider(new Provider<ICommandRegistry>() {
                    @Inject private IRegistryInitializer registryInitializer;
                    @Override
                    public ICommandRegistry get() {
                        return registryInitializer.getCommandRegistry();
                    }
                }).in(Scopes.SINGLETON);
                // The listener is added only when the command needs an instance, so other commands
                // never have fields set by it.
                if (needInstance) {
                    bindListener(Matchers.any(), new InstanceParamTypeListener());
                }
            }
        });
    }

    private ICommandContext createCommandContext() {
        Preconditions.checkState(moduleInstance != null, "moduleInstance must not be null");
        CommandContext cc = new CommandContext(moduleInstance.getModuleContext(), moduleInstance.getModule());
        cc.setSubsystem(commandSubsystem);
        cc.getSubsystemIds().putAll(subSystemIds);
        return cc;
    }
    
    /**
     * Drops null and empty arguments, trims the others, and also drops any that become empty after
     * trimming.
     */
    private List<String> processArguments(String[] arguments) {
        if (arguments == null) {
            return List.of();
        }
        List<String> result = new ArrayList<>(arguments.length);
        for (String arg: arguments) {
            if (Strings.isNullOrEmpty(arg)) {
                continue;
            }
            String fixed = arg.trim();
            if (!fixed.isEmpty()) {
                result.add(fixed);
            }
        }
        return result;
    }
    
    /**
     * For each type the child injector sees, walks the class and all its superclasses. It
     * registers an injector for every declared field, private ones included, whose type is exactly
     * Instance and that carries InstanceParam.
     */
    private class InstanceParamTypeListener implements TypeListener {

        @Override
        public <T> void hear(TypeLiteral<T> typeLiteral, TypeEncounter<T> typeEncounter) {
            Class<?> clazz = typeLiteral.getRawType();
            while (clazz != null) {
                Field[] fields = clazz.getDeclaredFields();
                for (Field field : fields) {
                    if ((field.getType() == Instance.class) && field.isAnnotationPresent(InstanceParam.class)) {
                        typeEncounter.register(new InstanceInjector<T>(field));
                    }
                }
                clazz = clazz.getSuperclass();
            }
        }
    }
    
    /**
     * Sets one field to the instance held by this context at injection time, so it uses the last
     * value given to setInstance, which may be null.
     */
    private class InstanceInjector<T> implements MembersInjector<T> {
        
        private final Field field;
        
        InstanceInjector(Field field) {
            this.field = field;
        }
        
        @Override
        public void injectMembers(T t) {
            try {
                field.setAccessible(true);
                field.set(t, instance);
            } catch (IllegalAccessException ex) {
                // An IllegalAccessException becomes a SystemException whose message names the
                // field.
                throw new SystemException(IMessagesList.Messages.cannotSetFieldValue(field), ex);
            }
        }
    }
}
