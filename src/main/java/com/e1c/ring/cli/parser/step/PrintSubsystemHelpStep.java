/*
 * Prints help for one subsystem of the context's module, then ends the parser. It shows a title
 * naming the subsystem and module id, help for each visible command, then the sorted names of
 * visible child subsystems. Unlike module help, children are only listed by name, not expanded.
 * Each command is instantiated reflectively. It is injected after the context is set to the
 * command's class and this subsystem.
 */
package com.e1c.ring.cli.parser.step;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkState;

import com.e1c.annotations.Nonnull;
import static com.e1c.ring.cli.parser.step.IMessagesList.Messages;
import com.e1c.ring.framework.definition.CommandSettings;
import com.e1c.ring.framework.definition.ICommand;
import com.e1c.ring.framework.definition.IModule;
import com.e1c.ring.framework.definition.ISubsystem;
import com.e1c.ring.framework.registry.ModuleId;
import com.google.common.annotations.VisibleForTesting;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BinaryOperator;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class PrintSubsystemHelpStep extends Step {
  /**
   * The subsystem to describe; the printSubsystemHelp parameter of the same name shadows it.
   */
  private final ISubsystem system;
  @Inject
  private IOutput output;

  public PrintSubsystemHelpStep(@Nonnull ISubsystem system) {
    checkArgument(system != null, "system must not be null");
    this.system = system;
  }

  @Override
  @Nonnull
  protected IStep doWork(@Nonnull ExecutionContext ctx) throws ExecutionException {
    checkArgument(ctx != null, "ctx must not be null");
    StringWriter sw = new StringWriter();
    PrintWriter out = new PrintWriter(sw);
    printSubsystemHelp(ctx, system, out, null);
    output.println(sw.toString());
    return done();
  }

  @VisibleForTesting
  ISubsystem getSystem() {
    return system;
  }

  private void printSubsystemHelp(ExecutionContext ctx, ISubsystem system, PrintWriter out, ISubsystem parent) {
    IModule module = ctx.getModule();
    ModuleId moduleId = ctx.getModuleInstance().getModuleContext().getModuleId();
    out.println(Messages.subSystemTitle(system.getName(), moduleId.getName(), moduleId.getVersion(), moduleId.getArchitecture()));
    out.println();
    // Commands follow the iteration order of the subsystem's map.
    for (Map.Entry<String, Class<? extends ICommand<?>>> e : system.getCommands().entrySet()) {
      String commandName = e.getKey();
      CommandSettings commandSettings = system.getCommandSettings(commandName);
      // Every listed command must have settings in this subsystem; a missing entry is an
      // IllegalStateException, not a user error.
      checkState(commandSettings != null, "subsystem does not contain command \"%s\"", commandName);
      if (commandSettings.isHidden()) {
        continue;
      }
      Class<? extends ICommand<?>> commandClass = e.getValue();
      ICommand<?> cmd = createCommand(commandClass);
      initializeCommand(ctx, cmd, system);
      CommandHelpPrinter.create()
          .setLauncherName(ctx.getLauncherName())
          .setModule(module)
          .setModuleId(ctx.getModuleInstance().getModuleContext().getModuleId())
          .setSubsystem(system)
          .setCommandName(commandName)
          .setCommand(cmd)
          .printCommandHelp(out);
      out.println();
    }
    // The keys come from a map's entries, so they are unique. The merge function states that a
    // collision is an error rather than picking one side.
    BinaryOperator<ISubsystem> mergeFunction = (s1, s2) -> {
      throw new IllegalStateException("Conflict between subsystems " + s1.getName() + " and " + s2.getName());
    };
    // Drops hidden children first, then collects into a TreeMap so names sort. Children given as
    // "b", "a" print as a then b.
    Map<String, ISubsystem> innerSubsystems =
      system
        .getSubsystems()
        .entrySet()
        .stream()
          .filter(e -> !e.getValue().isHidden())
          .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, mergeFunction, TreeMap::new));
    // Omits the whole child section, header included, when no visible child remains.
    if (!innerSubsystems.isEmpty()) {
      out.println(Messages.subSystemChildTitle(system.getName()));
      out.println();
      innerSubsystems.keySet().forEach(name -> { out.print("    "); out.println(name); });
    }
  }

  /**
   * Always sets the subsystem on the context, since every command printed here belongs to it.
   */
  private void initializeCommand(ExecutionContext ctx, ICommand<?> cmd, ISubsystem system) {
    Class<? extends ICommand<?>> clazz = (Class<? extends ICommand<?>>) cmd.getClass();
    ctx.setCommandClass(clazz);
    ctx.setCommandSubsystem(system);
    try {
      ctx.createCommandInjector().injectMembers(cmd);
    } catch (Exception e) {
      throw new SystemException(Messages.commandInitializationException(clazz), e);
    }
  }

  /**
   * Requires a public no-argument constructor; any reflective failure becomes a SystemException
   * naming the class.
   */
  private ICommand<?> createCommand(Class<? extends ICommand<?>> commandClass) {
    try {
      return commandClass.getConstructor().newInstance();
    } catch (Exception ex) {
      String msg = Messages.cannotCreateCommand(commandClass);
      throw new SystemException(msg, ex);
    }
  }
}
