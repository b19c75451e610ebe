/*
 * Prints full help for the module in the context: a title from its module id, its detailed
 * description, help for its own commands, then help for commands reached through its subsystems.
 * Each command is built from its class with a public no-argument constructor. It is then injected
 * by an injector created after the context has been given the command's class and subsystem. One
 * context is reused and overwritten for every command in turn. Hidden subsystems, with all their
 * descendants, and hidden subsystem commands are skipped.
 */
package com.e1c.ring.cli.parser.step;

import static com.google.common.base.Preconditions.checkState;

import com.e1c.annotations.Nonnull;
import static com.e1c.ring.cli.parser.step.IMessagesList.Messages;
import com.e1c.ring.framework.definition.CommandSettings;
import com.e1c.ring.framework.definition.ICommand;
import com.e1c.ring.framework.definition.IModule;
import com.e1c.ring.framework.definition.ISubsystem;
import com.e1c.ring.framework.registry.ModuleId;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

import javax.inject.Inject;

public class PrintModuleHelpStep extends Step {
  @Inject
  private IOutput output;

  @Override
  @Nonnull
  protected IStep doWork(@Nonnull ExecutionContext ctx) throws ExecutionException {
    StringWriter sw = new StringWriter();
    PrintWriter out = new PrintWriter(sw);
    printModuleHelp(ctx, out);
    output.println(sw.toString());
    return done();
  }

  /**
   * Writes only into the given writer; doWork supplies a buffer and forwards it to the output.
   */
  public void printModuleHelp(ExecutionContext ctx, PrintWriter out) {
    IModule module = ctx.getModule();
    ModuleId moduleId = ctx.getModuleInstance().getModuleContext().getModuleId();
    String name = moduleId.getName();
    out.println(Messages.moduleTitle(name, moduleId.getVersion(), moduleId.getArchitecture()));
    out.print("    ");
    out.println(module.getDetailedDescription());
    out.println();
    out.println(Messages.commandsListTitle());
    // The blank line after the commands title appears only when the module has commands of its
    // own.
    if (!ctx.getModule().getCommands().isEmpty()) {
      out.println();
      printModuleCommandsHelp(ctx, out);
    }
    out.println();
    // Walks subsystems in the order their map yields them.
    for (ISubsystem sub : module.getSubsystems().values()) {
      printSubsystemHelp(ctx, sub, out);
    }
  }

  /**
   * Module-level commands get no hidden check and no subsystem on the context, unlike subsystem
   * commands below.
   */
  private void printModuleCommandsHelp(ExecutionContext ctx, PrintWriter out) {
    IModule module = ctx.getModule();
    for (Map.Entry<String, Class<? extends ICommand<?>>> e : module.getCommands().entrySet()) {
      String commandName = e.getKey();
      Class<? extends ICommand<?>> commandClass = e.getValue();
      ICommand<?> cmd = createCommand(commandClass);
      initializeCommand(ctx, cmd);
      CommandHelpPrinter.create()
          .setLauncherName(ctx.getLauncherName())
          .setModule(module)
          .setModuleId(ctx.getModuleInstance().getModuleContext().getModuleId())
          .setCommandName(commandName)
          .setCommand(cmd)
          .printCommandHelp(out);
      out.println();
    }
  }

  /**
   * Works depth-first: a subsystem's commands print before its children's. Returning early on a
   * hidden subsystem drops its whole subtree.
   */
  private void printSubsystemHelp(ExecutionContext ctx, ISubsystem system, PrintWriter out) {
    if (system.isHidden()) {
      return;
    }
    for (Map.Entry<String, Class<? extends ICommand<?>>> e : system.getCommands().entrySet()) {
      String commandName = e.getKey();
      CommandSettings commandSettings = system.getCommandSettings(commandName);
      // Requires settings in this subsystem for every listed command; otherwise it throws
      // IllegalStateException.
      checkState(commandSettings != null, "subsystem does not contain command \"%s\"", commandName);
      if (commandSettings.isHidden()) {
        continue;
      }
      Class<? extends ICommand<?>> commandClass = e.getValue();
      ICommand<?> cmd = createCommand(commandClass);
      initializeCommand(ctx, cmd, system);
      CommandHelpPrinter.create()
          .setLauncherName(ctx.getLauncherName())
          .setModule(ctx.getModule())
          .setModuleId(ctx.getModuleInstance().getModuleContext().getModuleId())
          .setSubsystem(system)
          .setCommandName(commandName)
          .setCommand(cmd)
          .printCommandHelp(out);
      out.println();
    }
    for (ISubsystem child : system.getSubsystems().values()) {
      printSubsystemHelp(ctx, child, out);
    }
  }

  /**
   * Passing null leaves the context's current subsystem untouched.
   */
  private void initializeCommand(ExecutionContext ctx, ICommand<?> cmd) {
    initializeCommand(ctx, cmd, null);
  }

  private void initializeCommand(ExecutionContext ctx, ICommand<?> cmd, ISubsystem system) {
    Class<? extends ICommand<?>> clazz = (Class<? extends ICommand<?>>) cmd.getClass();
    ctx.setCommandClass(clazz);
    if (system != null) {
      ctx.setCommandSubsystem(system);
    }
    try {
      ctx.createCommandInjector().injectMembers(cmd);
    } catch (Exception e) {
      throw new SystemException(Messages.commandInitializationException(clazz), e);
    }
  }

  /**
   * Requires a public no-argument constructor. Any reflective failure, including an exception
   * thrown by the constructor, becomes a SystemException naming the class.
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
