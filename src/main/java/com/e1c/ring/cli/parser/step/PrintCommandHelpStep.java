/*
 * Prints help for one command of a module or subsystem, then ends the parser. The command's
 * settings are looked up by name in its container. For a hidden command nothing is written into
 * the buffer, though the empty buffer is still passed to the output. Before the help printer runs,
 * the context is given the command's class and, for a subsystem container, the subsystem. An
 * injector created from that context then fills the command instance's members.
 */
package com.e1c.ring.cli.parser.step;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkState;

import com.e1c.annotations.Nonnull;
import static com.e1c.ring.cli.parser.step.IMessagesList.Messages;
import com.e1c.ring.framework.definition.CommandSettings;
import com.e1c.ring.framework.definition.ICommand;
import com.e1c.ring.framework.definition.ICommandsContainer;
import com.e1c.ring.framework.definition.IModule;
import com.e1c.ring.framework.definition.ISubsystem;
import com.e1c.ring.framework.registry.ModuleId;
import com.google.common.base.Strings;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.inject.Inject;

public class PrintCommandHelpStep extends Step {
  @Inject
  private IOutput output;

  private ICommand<?> cmd;
  private String commandName;
  /**
   * Holds either a plain container or an ISubsystem; the latter is also set on the context and
   * passed to the printer.
   */
  private ICommandsContainer container;

  public PrintCommandHelpStep(@Nonnull ICommand<?> cmd, @Nonnull String commandName, @Nonnull ICommandsContainer container) {
    checkArgument(cmd != null, "cmd must not be null");
    checkArgument(!Strings.isNullOrEmpty(commandName), "commandName must not be null or empty");
    this.cmd = cmd;
    this.commandName = commandName;
    this.container = container;
  }

  @Override
  @Nonnull
  protected IStep doWork(@Nonnull ExecutionContext ctx) throws ExecutionException {
    // Builds the help text in memory and hands it to the output in one call.
    StringWriter sw = new StringWriter();
    PrintWriter out = new PrintWriter(sw);
    CommandSettings commandSettings = container.getCommandSettings(commandName);
    // A command name unknown to its container raises IllegalStateException; Step.execute catches
    // it and continues with a LastStep carrying it.
    checkState(commandSettings != null, "command settings was not found");
    if (!commandSettings.isHidden()) {
      printCommandHelp(ctx, out);
    }
    output.println(sw.toString());
    return done();
  }

  private void printCommandHelp(ExecutionContext ctx, PrintWriter out) {
    IModule module = ctx.getModule();
    ModuleId moduleId = ctx.getModuleInstance().getModuleContext().getModuleId();
    out.println(Messages.commandTitle(commandName, moduleId.getName(), moduleId.getVersion(), moduleId.getArchitecture()));
    out.println();
    // Injects the command's members before the printer below receives the command.
    initializeCommand(ctx);
    CommandHelpPrinter.create()
        .setLauncherName(ctx.getLauncherName())
        .setModule(module)
        .setModuleId(moduleId)
        .setSubsystem(container instanceof ISubsystem ? (ISubsystem)container : null)
        .setCommandName(commandName)
        .setCommand(cmd)
        .printCommandHelp(out);
  }

  private void initializeCommand(ExecutionContext ctx) {
    // The cast narrows getClass's raw-bounded result to the wildcard-typed class the context
    // expects.
    Class<? extends ICommand<?>> clazz = (Class<? extends ICommand<?>>) cmd.getClass();
    ctx.setCommandClass(clazz);
    if (container instanceof ISubsystem) {
      ISubsystem sub = (ISubsystem) container;
      ctx.setCommandSubsystem(sub);
    }
    // Any injection failure is rethrown as a SystemException naming the command class, with the
    // original as cause.
    try {
      ctx.createCommandInjector().injectMembers(cmd);
    } catch (Exception e) {
      throw new SystemException(Messages.commandInitializationException(clazz), e);
    }
  }
}
