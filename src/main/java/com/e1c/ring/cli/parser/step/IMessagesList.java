/*
 * Declares the text of every message the command-line invocation engine shows or logs, each with
 * its English default in @DefaultString. A placeholder {n} in a template stands for the method
 * parameter at position n, counting from zero, so the parameter order must match the template
 * whenever either is edited. Callers reach the texts through the shared Messages constant:
 * LastStep uses systemException, badCommand and causedBy; ModulesListPrinter uses
 * modulesListTitle, moduleConfigurationInvalid and cannotLoadModule; and MultiVersionModuleLoader
 * uses cannotLoadModule and invalidModuleSpec.
 */
package com.e1c.ring.cli.parser.step;

import com.e1c.chassis.gears.env.Architecture;
import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;
import com.e1c.ring.framework.registry.Version;

import java.lang.reflect.Field;
import java.nio.file.Path;

/**
 * Contains localizable definition of messages resources for invocation engine.
 */

@Localizable
//CHECKSTYLE:OFF
public interface IMessagesList
{
    /**
     * The instance every caller in these files goes through, built by LocalizableFactory from this
     * interface and its annotations.
     */
    IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

    @DefaultString("params")
    String paramsPlaceholder();

    @DefaultString("Required parameter.")
    String requiredParam();

    @DefaultString("value")
    String valuePlaceholder();

    @DefaultString("Subsystem IDs description:")
    String subsystemIdsDescription();

    @DefaultString("Parameters description:")
    String parametersDescription();

    @DefaultString("instance name")
    String instanceNamePlaceholder();

    /**
     * The launcher name fills {1} and the details fill {0}, so the second argument appears first:
     * badCommand("Parameter -q is not supported.", "ring") reads Invalid command syntax, type
     * "ring help". Details: Parameter -q is not supported.
     */
    @DefaultString("Invalid command syntax, type \"{1} help\". Details: {0}")
    String badCommand(String parameter, String launcherName);

    /**
     * LastStep logs with this both the unexpected failures it receives and its own injection and
     * module-close errors, passing a throwable's message text as the argument.
     */
    @DefaultString("Unexpected error: {0}")
    String systemException(String parameter);

    /**
     * Prefix for each suppressed-exception and cause line that LastStep appends under a failed
     * command's message, always followed there by a space and that throwable's message.
     */
    @DefaultString("Reason:")
    String causedBy();

    @DefaultString("The architecture is not supported or not specified.")
    String invalidArch();

    @DefaultString("The version is invalid or not specified.")
    String invalidVersion();

    /**
     * Uses the same module notation that moduleNameSyntax spells out, so a change to that notation
     * must update both texts.
     */
    @DefaultString("The module name is required. Syntax: <module name>[@<version>][:<architecure>]")
    String moduleNameAbsent();

    @DefaultString("Available modules:")
    String modulesListTitle();

    /**
     * ModulesListPrinter logs this as a warning when the registry cannot give a module's source,
     * then leaves that module out of the list.
     */
    @DefaultString("Configuration error in module \"{0}\". Skipping the module.")
    String moduleConfigurationInvalid(String moduleName);

    /**
     * Used by ModulesListPrinter for load failures and by MultiVersionModuleLoader to wrap any
     * throwable that is not already a ModuleLoadException; the reason is the exception message,
     * which can be null.
     */
    @DefaultString("Cannot load module \"{0}\": {1}")
    String cannotLoadModule(String moduleName, String reason);

    /**
     * The version argument is the raw manifest attribute text that could not be parsed as an
     * integer, for example "2.0".
     */
    @DefaultString("Module \"{0}\" uses unsupported specification version \"{1}\".")
    String invalidModuleSpec(String moduleName, String version);

    @DefaultString("Cannot find value converter for field {0}.")
    String converterNotFound(Field field);

    @DefaultString("Cannot create converter: {0}.")
    String cannotCreateConverter(Class<?> clazz);

    @DefaultString("Cannot set value for field {0}.")
    String cannotSetFieldValue(Field field);

    @DefaultString("Cannot create command: {0}.")
    String cannotCreateCommand(Class<?> commandClass);

    @DefaultString("Required parameter {0} is not set.")
    String requiredParamIsNotSet(String paramName);

    @DefaultString("Not enough parameters.")
    String notEnoughParams();

    @DefaultString("Cannot convert value \"{1}\" for parameter {0}. The value must have the following format: \"key=value\".")
    String cannotConvertParameterValue(String paramName, String value);

    @DefaultString("Converter {0} does not support properties: {1}.")
    String unsupportedProperties(Class<?> clazz, String propertyName);

    @DefaultString("Parameter {0} does not support multiple values. Specified values: {1}")
    String singleValueRequired(String paramName, String value);

    @DefaultString("Subsystem or command is not defined.")
    String notDefined();

    @DefaultString("Neither subsystem nor command is defined for name \"{0}\".")
    String notDefinedForName(String name);

    @DefaultString("Subsystem ID is not specified (parameter {0} is not found).")
    String subsystemIdIsNotSet(String subsystemId);

    @DefaultString("The component instance is invalid or does not exist: \"{0}\".")
    String invalidInstance(Path file);

    @DefaultString("Component instance \"{0}\" is not found in the registry.")
    String instanceNotFound(String instance);

    @DefaultString("No instances available for current module.")
    String noInstances();

    @DefaultString("Available instances: {0}.")
    String instancesList(String instances);

    @DefaultString("Cannot use an x86_64 module on an x86 JVM.")
    String arch32Mismatch();

    @DefaultString("Cannot detect JVM architecture: \"{0}\".")
    String cannotDetectArch(String architecture);

    @DefaultString("Duplicated parameter: {0}.")
    String duplicatedParameter(String paramName);

    @DefaultString("Parameter {0} does not have value.")
    String parameterWithoutValue(String paramName);

    @DefaultString("Parameter {0} is not supported.")
    String unknownParameter(String paramName);

    @DefaultString("Invalid file name: \"{0}\".")
    String invalidFilename(String file);

    /**
     * This text, unknownLogLevel and levelParamDescription all list the same five levels; keep
     * them in step when a level is added or removed.
     */
    @DefaultString("Parameter -l must have one of the following values: trace, debug, info, warn, or error.")
    String levelIsNotDefined();

    @DefaultString("Unsupported log level \"{0}\". Valid values are: trace, debug, info, warn, error")
    String unknownLogLevel(String level);

    @DefaultString("Description of command \"{0}\" of module \"{1}\" (version {2} for {3} architecture):")
    String commandTitle(String command, String moduleName, Version version, Architecture architecture);

    @DefaultString("Unexpected exception while initializing command {0} occurred.")
    String commandInitializationException(Class<?> commandClass);

    /**
     * The help hints that follow each take the same launcher name as their only argument, and
     * helpCommand inserts it twice through {0}.
     */
    @DefaultString("Syntax: {0} [-l <log level>] [-x] <module> [--instance <instance name>] [subsystem [subsystem_id]...] <command> [params...]")
    String mainCommand(String launcherName);

    @DefaultString("To view this help, type \"{0}\" or \"{0} help\".")
    String helpCommand(String launcherName);

    @DefaultString("To view list of available modules, type \"{0} help modules\".")
    String modulesHelpCommand(String launcherName);

    @DefaultString("To view the program version, type \"{0} --version\".")
    String versionCommand(String launcherName);

    @DefaultString("To view module help, type \"{0} <module> help\".")
    String moduleHelpCommand(String launcherName);

    @DefaultString("To view subsystem help, type \"{0} <module> [subsystem ...] <subsystem> help\".")
    String subsystemHelpCommand(String launcherName);

    @DefaultString("To view command help, type \"{0} <module> [subsystem ...] <command> help\".")
    String commandHelpCommand(String launcherName);

    @DefaultString("ring startup options:")
    String ringOptions();

    @DefaultString("Log level. Defines the amount of data displayed during the command execution. Available values: trace, debug, info, warn, and error.")
    String levelParamDescription();

    @DefaultString("Display additional debug information.")
    String stacksParamDescription();

    @DefaultString("<module> parameter syntax:")
    String moduleNameSyntaxTitle();

    @DefaultString("The <module> parameter must include a module version and/or architecture if the command registry contains multiple entries for a single module name. This is possible if multiple component versions are installed on the server. If a single module with the specified name is installed, you can skip the version and architecture. Syntax: <module>[@<version>][:<architecture>]. Examples: worker@1.0.0:x86, manager@2.3.4, manager:x86_64, manager.")
    String moduleNameSyntax();

    @DefaultString("Description of module \"{0}\" (version {1} for {2} architecture):")
    String moduleTitle(String moduleName, Version version, Architecture architecture);

    @DefaultString("List of available commands:")
    String commandsListTitle();

    @DefaultString("List of available commands of subsystem {0} of module \"{1}\" (version {2} for {3} architecture):")
    String subSystemTitle(String subsystemName, String moduleName, Version version, Architecture architecture);

    @DefaultString("List of available subsystems of subsystem {0}:")
    String subSystemChildTitle(String subSystemName);

    @DefaultString("Parameter --instance is not specified.")
    String instanceNotSet();

    /**
     * The expected component is the third parameter and fills {2}, while the specified component
     * fills {1}, so the text names them in the reverse of their declared order.
     */
    @DefaultString("Invalid component instance: \"{0}\". Expected component: \"{2}\", specified component: \"{1}\".")
    String invalidInstanceComponent(String instanceName, String componentName, String expectedName);

    /**
     * The second argument fills "use parameter {1}", so it must be the name of the command-line
     * parameter that carries the ID, as in subsystemIdIsNotSet.
     */
    @DefaultString("Subsystem ID is not defined for subsystem {0}, use parameter {1}.")
    String idForSubsystemIsNotSet(String subsystemName, String subsystemId);
}
