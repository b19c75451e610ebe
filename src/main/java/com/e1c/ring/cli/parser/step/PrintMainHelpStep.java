/*
 * Writes the launcher's top-level help: usage and built-in help and version commands, the global
 * options -l and -x, module-name syntax, and the module list from ModulesListPrinter. The text is
 * assembled in a buffer, sent to the output at once, and the parser then finishes.
 */
package com.e1c.ring.cli.parser.step;

import com.e1c.annotations.Nonnull;
import static com.e1c.ring.cli.parser.step.IMessagesList.Messages;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.inject.Inject;

public class PrintMainHelpStep extends Step {
  @Inject
  private IOutput output;
  @Inject
  private ModulesListPrinter printer;

  @Override
  @Nonnull
  protected IStep doWork(@Nonnull ExecutionContext ctx) throws ExecutionException {
    // Substitutes the launcher name into every command line shown.
    String main = ctx.getLauncherName();
    StringWriter sw = new StringWriter();
    PrintWriter out = new PrintWriter(sw);
    out.println(Messages.mainCommand(main));
    out.println();
    out.println(Messages.helpCommand(main));
    out.println(Messages.modulesHelpCommand(main));
    out.println(Messages.versionCommand(main));
    out.println(Messages.moduleHelpCommand(main));
    out.println(Messages.subsystemHelpCommand(main));
    out.println(Messages.commandHelpCommand(main));
    out.println();
    out.println(Messages.ringOptions());
    out.println();
    // These option names are literals and match the keys handled by ParseRingSettingsParamsStep.
    out.println("  -l");
    out.print("        ");
    out.println(Messages.levelParamDescription());
    out.println();
    out.println("  -x");
    out.print("        ");
    out.println(Messages.stacksParamDescription());
    out.println();
    out.println(Messages.moduleNameSyntaxTitle());
    out.print("  ");
    out.println(Messages.moduleNameSyntax());
    out.println();
    // Delegates to the shared printer, so this list matches the one PrintModulesListStep prints.
    printModulesList(out);
    out.println();
    output.println(sw.toString());
    return done();
  }

  private void printModulesList(PrintWriter out) {
    printer.printModulesList(out);
  }
}
