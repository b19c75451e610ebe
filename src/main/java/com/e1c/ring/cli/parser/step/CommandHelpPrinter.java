/*
 * Prints the help text for one module command to a PrintWriter. Callers fill an Invocation via
 * create() and call its printCommandHelp, which checks the required values, copies them into a
 * fresh printer and delegates. The output is a usage line (launcher, module name, optional
 * --instance, subsystem path, command name, argument pattern), the indented command description,
 * an ids block when the subsystem needs ids, and a parameter description block. A
 * CommandParametersCollector built from the command's class decides whether --instance is shown
 * and which layout (named, positional, array or none) is used for both the argument pattern and
 * the description block.
 */
package com.e1c.ring.cli.parser.step;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.e1c.ring.framework.definition.ArrayParam;
import com.e1c.ring.framework.definition.CommandSettings;
import com.e1c.ring.framework.definition.ICommand;
import com.e1c.ring.framework.definition.IModule;
import com.e1c.ring.framework.definition.ISubsystem;
import com.e1c.ring.framework.definition.NamedParam;
import com.e1c.ring.framework.definition.PositionalParam;
import com.e1c.ring.framework.impl.definition.CommandParametersCollector;
import com.e1c.ring.framework.registry.ModuleId;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

/**
 * Печать справки по команде модуля.
 * <p>Класс сугубо вспомогательный, для упрощения разметки строки и задания явных зависимостей.</p>
 */
public final class CommandHelpPrinter {
    
    /**
     * Starts an empty builder. Setters reject bad arguments, except setSubsystem and setModuleId,
     * and the required values are checked together only in Invocation.printCommandHelp.
     */
    @Nonnull
    public static Invocation create() {
        return new Invocation();
    }
    
    /**
     * Values copied from the Invocation. A null subsystem means the command is printed without a
     * subsystem path or ids block.
     */
    private String launcherName;
    private ModuleId moduleId;
    private IModule module;
    private ICommand<?> command;
    private String commandName;
    private ISubsystem subsystem;
    
    /**
     * Only Invocation.printCommandHelp calls this, after its state checks, so the fields are
     * non-null here except subsystem.
     */
    private CommandHelpPrinter(Invocation i) {
        launcherName = i.launcherName;
        moduleId = i.moduleId;
        module = i.module;
        command = i.command;
        commandName = i.commandName;
        subsystem = i.subsystem;
    }
    
    @SuppressWarnings("unchecked")
    private void printCommandHelp(@Nonnull PrintWriter out) {
        Preconditions.checkArgument(out != null, "out must not be null");
        // The collector is built from the runtime class of the command, so its parameter fields
        // decide the help layout.
        Class<? extends ICommand<?>> commandClass = (Class<? extends ICommand<?>>) command.getClass();
        
        out.print(launcherName);
        out.print(" ");
        out.print(moduleId.getName());
        CommandParametersCollector collector = new CommandParametersCollector(commandClass);
        // The --instance option is printed only when the collector reports that this module needs
        // an instance parameter for this command class.
        if (collector.needInstanceParam(module)) {
            out.print(" ");
            out.print("--instance ");
            out.print("<");
            out.print(IMessagesList.Messages.instanceNamePlaceholder());
            out.print(">");
        }
        // Stays false when there is no subsystem; otherwise it controls both the id options inside
        // the path and the ids block printed later.
        boolean needId = false;
        if (subsystem != null) {
            CommandSettings commandSettings = subsystem.getCommandSettings(commandName);
            // A subsystem that does not declare this command name fails with IllegalStateException
            // before anything after the module name is printed.
            Preconditions.checkState(commandSettings != null, "substem does not contain command \"%s\"", commandName);
            needId = commandSettings.isSubsystemIdRequired();
            out.print(" ");
            out.print(getFullSubsystemPath(needId, subsystem));
        }
        out.print(" ");
        out.print(commandName);
        out.print(" ");
        // For commands without parameters the pattern is empty, so the usage line ends with the
        // trailing space printed above.
        out.println(getCommandArgumentsLine(collector));
        out.print("    ");
        out.println(command.getDescription());
        // The ids block follows the same needId decision as the path, so ids shown in the usage
        // line are always described below it.
        if ((subsystem != null) && needId) {
            out.println();
            out.println(createSubsystemIdsDescription());
        }
        String paramsDescr = createCommandParametersDescription(collector);
        // Only the NONE layout yields an empty string here. The named layout always returns at
        // least its heading, even when every parameter is hidden.
        if (!Strings.isNullOrEmpty(paramsDescr)) {
            out.println();
            out.println(paramsDescr);
        }
        out.println();
    }
    
    /**
     * Builds the path from the outermost ancestor down to this subsystem. When needId is true,
     * every level that has an id parameter gets "--id <value>". Example: root "a" with id param
     * "x" and child "b" without one gives "a --x <value> b".
     */
    private String getFullSubsystemPath(boolean needId, ISubsystem system) {
        StringBuilder sb = new StringBuilder(system.getName());
        String idParam = system.getIdParam();
        // The needId of the command's own subsystem also governs the ancestors, so with needId
        // false no level shows its id.
        if (needId && (idParam != null)) {
            sb.append(" ").append(hyp2(idParam)).append(" <").append(IMessagesList.Messages.valuePlaceholder()).append(">");
        }
        ISubsystem parent = system.getParent();
        while (parent != null) {
            StringBuilder ss = new StringBuilder(parent.getName());
            ss.append(" ");
            String parentIdParam = parent.getIdParam();
            if (needId && (parentIdParam != null)) {
                ss.append(hyp2(parentIdParam)).append(" <").append(IMessagesList.Messages.valuePlaceholder()).append("> ");
            }
            // Prepending each ancestor puts the outermost one first, because the loop walks upward
            // through getParent.
            sb.insert(0, ss.toString());
            parent = parent.getParent();
        }
        return sb.toString();
    }
    
    /**
     * Builds the ids block: a heading, then for each subsystem in the chain that has an id
     * parameter, an option line and an indented line with the required marker and the id
     * description. Entries run from the outermost ancestor to the command's subsystem. It reads
     * the subsystem field directly, so it relies on the null check the caller makes first.
     */
    private String createSubsystemIdsDescription() {
        StringBuilder sb = new StringBuilder();
        String sep = System.lineSeparator();
        ISubsystem s = subsystem;
        String idParam = s.getIdParam();
        if (idParam != null) {
            sb
                .append(sep)
                .append("    ").append(hyp2(idParam)).append(" ").append("<").append(IMessagesList.Messages.valuePlaceholder())
                .append(">"); 
            sb
                .append(sep)
                .append("        ");
            sb
                .append(IMessagesList.Messages.requiredParam())
                .append(" ");
            sb.append(s.getHelp().getIdParamDescription());
        }
        // Each ancestor entry is inserted at position 0, so the final order is root first and the
        // command's own subsystem last.
        s = subsystem.getParent();
        while (s != null) {
            idParam = s.getIdParam();
            if (idParam != null) {
                StringBuilder ss = new StringBuilder(sep);
                ss
                    .append("    ").append(hyp2(idParam)).append(" ").append("<").append(IMessagesList.Messages.valuePlaceholder())
                    .append(">"); 
                ss
                    .append(sep)
                    .append("        ");
                ss
                    .append(IMessagesList.Messages.requiredParam())
                    .append(" ");
                ss.append(s.getHelp().getIdParamDescription());
                // Every entry starts with a line separator, so entries and the heading end up on
                // separate lines without a trailing separator.
                sb.insert(0, ss.toString());            
            }
            s = s.getParent();
        }
        // The heading is inserted last so that it sits above all the entries already gathered.
        sb.insert(0, "    " + IMessagesList.Messages.subsystemIdsDescription());
        return sb.toString();
    }
    
    /**
     * Picks the description layout from the collector. NONE returns an empty string, so the caller
     * skips the block, and any other unexpected type raises SystemException.
     */
    private String createCommandParametersDescription(CommandParametersCollector collector) {
        CommandParametersCollector.CommandParametersType parametersType = collector.getParametersType();
        switch (parametersType) {
            case NAMED:
                return createNamedParamsDescription(command, collector.getNamedParamsFields());
            case POSITIONAL:
                return createPositionalParamsDescription(command, collector.getPositionalParamsFields());
            case ARRAY:
                return createArrayParamsDescription(command, collector.getArrayParamField());
            case NONE:
                return "";
            default:
                throw new SystemException("Unknown command parameters type: " + parametersType);
        }
    }
    
    /**
     * The heading, then the array parameter's help alias, then its description indented one level
     * further.
     */
    private String createArrayParamsDescription(ICommand<?> command, Field arrayField) {
        StringBuilder sb = new StringBuilder();
        String sep = System.lineSeparator();
        
        sb
            .append("    ").append(IMessagesList.Messages.parametersDescription())
            .append(sep);
        
        ArrayParam pa = arrayField.getAnnotation(ArrayParam.class);
        String paramName = pa.helpAlias();
        sb.append("    ").append(paramName);
        sb.append(sep);
        // The description is looked up by help alias, not by field name.
        sb.append("        ").append(command.getParameterDescription(paramName)); 
        return sb.toString();
    }
    
    private String createPositionalParamsDescription(ICommand<?> command, List<Field> positionalParams) {
        StringBuilder sb = new StringBuilder();
        String sep = System.lineSeparator();
        
        sb
            .append("    ").append(IMessagesList.Messages.parametersDescription())
            .append(sep);
        
        // Counts emitted entries so separators go only between entries. The heading already ends
        // with a separator, so the first entry follows it directly.
        int i = 0;
        for (Field f : positionalParams) {
            if (i > 0) {
                sb.append(sep);                
            }
            PositionalParam p = f.getAnnotation(PositionalParam.class);
            String paramName = p.helpAlias();
            sb.append("    ").append(paramName);
            sb.append(sep);
            sb.append("        ").append(command.getParameterDescription(paramName)); 
            i++;
        }
        return sb.toString();
    }

    /**
     * The sorted map makes entries appear in key order. Hidden parameters are skipped and not
     * counted, so skipping the first ones leaves no blank line after the heading.
     */
    private String createNamedParamsDescription(ICommand<?> command, SortedMap<String, Field> namedParams) {
        StringBuilder sb = new StringBuilder();
        String sep = System.lineSeparator();
        
        sb
            .append("    ").append(IMessagesList.Messages.parametersDescription())
            .append(sep);
        
        int i = 0;
        for (Map.Entry<String, Field> e : namedParams.entrySet()) {
            String paramName = e.getKey();
            NamedParam named = e.getValue().getAnnotation(NamedParam.class);
            if (named.hidden()) {
                continue;
            }
            if (i > 0) {
                sb.append(sep);                
            }
            sb.append("    ").append(hyp2(paramName)).append(" ").append("<").append(IMessagesList.Messages.valuePlaceholder())
                    .append(">");
            sb.append(sep);
            sb.append("        ");
            // Only required parameters get the required marker before their description.
            if (named.required()) {
                sb.append(IMessagesList.Messages.requiredParam());
                sb.append(" ");
            }
            // Here the description is looked up by the map key (the option name), while the
            // positional and array layouts use the help alias.
            sb.append(command.getParameterDescription(paramName)); 
            i++;
        }
        return sb.toString();
    }
    
    /**
     * Builds the usage pattern after the command name. Named parameters collapse to one
     * placeholder, positional ones become "<alias>" each, and an array becomes "<alias...>" or
     * "[alias...]".
     */
    private String getCommandArgumentsLine(CommandParametersCollector collector) {
        CommandParametersCollector.CommandParametersType parametersType = collector.getParametersType();
        switch (parametersType) {
            case NAMED:
                return createNamedParamsArgLine();
            case POSITIONAL:
                return createPositionalParamsArgLine(collector.getPositionalParamsFields());
            case ARRAY:
                return createArrayParamArgLine(collector.getArrayParamField());
            case NONE:
                return "";
            default:
                throw new SystemException("Unknown command parameters type: " + parametersType);
        }
    }

    private String createArrayParamArgLine(Field arrayField) {
        StringBuilder sb = new StringBuilder();
        ArrayParam pa = arrayField.getAnnotation(ArrayParam.class);
        // Example: a required array with alias "files" gives "<files...>"; an optional one gives
        // "[files...]".
        String left = pa.required() ? "<" : "[";
        String right = pa.required() ? ">" : "]";
        sb.append(left).append(pa.helpAlias()).append("...").append(right);
        return sb.toString();
    }

    /**
     * Every positional parameter is shown in angle brackets, separated by single spaces, for
     * example "<src> <dst>".
     */
    private String createPositionalParamsArgLine(List<Field> positionalParams) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (Field f : positionalParams) {
            if (i > 0) {
                sb.append(" ");
            }
            PositionalParam p = f.getAnnotation(PositionalParam.class);
            sb.append("<").append(p.helpAlias()).append(">");
            i++;
        }
        return sb.toString();
    }

    private String createNamedParamsArgLine() {
        return "<" + IMessagesList.Messages.paramsPlaceholder() + ">";
    }
    
    /**
     * Turns an option name into its long form, for example "name" becomes "--name".
     */
    private String hyp2(String name) { return "--" + name; }
    
    /**
     * Fluent builder; each setter returns this so calls can be chained before printCommandHelp.
     */
    public static class Invocation {

        private String launcherName;
        private ModuleId moduleId;
        private IModule module;
        private ICommand<?> command;
        private String commandName;
        private ISubsystem subsystem;
        
        public Invocation setLauncherName(String launcherName) {
            Preconditions.checkArgument(!Strings.isNullOrEmpty(launcherName), "launcherName must not be null or empty");
            this.launcherName = launcherName;
            return this;
        }
        
        public Invocation setModule(IModule module) {
            Preconditions.checkArgument(module != null, "module must not be null");
            this.module = module;
            return this;
        }
        
        public Invocation setCommand(ICommand<?> command) {
            Preconditions.checkArgument(command != null, "command must not be null");
            this.command = command;
            return this;
        }
        
        public Invocation setCommandName(String commandName) {
            Preconditions.checkArgument(!Strings.isNullOrEmpty(commandName), "commandName must not be null or empty");
            this.commandName = commandName;
            return this;
        }
        
        /**
         * Null is accepted and means the command is not inside a subsystem.
         */
        public Invocation setSubsystem(@Nullable ISubsystem subsystem) {
            this.subsystem = subsystem;
            return this;
        }

        /**
         * Not checked here; a null module id is rejected when printCommandHelp runs.
         */
        public Invocation setModuleId(ModuleId moduleId) {
            this.moduleId = moduleId;
            return this;
        }
        
        /**
         * Each call checks the current values and builds a new printer from them.
         */
        public void printCommandHelp(PrintWriter out) {
            Preconditions.checkState(!Strings.isNullOrEmpty(launcherName), "launcherName must be set");
            Preconditions.checkState(moduleId != null, "moduleId must be set");
            Preconditions.checkState(module != null, "module must be set");
            Preconditions.checkState(!Strings.isNullOrEmpty(commandName), "commandName must be set");
            Preconditions.checkState(command != null, "command must be set");
            Preconditions.checkArgument(out != null, "out must not be null");
            new CommandHelpPrinter(this).printCommandHelp(out);
        }
    }
}
