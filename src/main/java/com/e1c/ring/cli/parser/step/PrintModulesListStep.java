/*
 * Prints the module list rendered by the injected ModulesListPrinter, followed by a blank line,
 * then ends the parser. SelectHelpStep chooses this step when the next argument is "modules".
 */
package com.e1c.ring.cli.parser.step;

import com.e1c.annotations.Nonnull;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.inject.Inject;

public class PrintModulesListStep extends Step {
  @Inject
  private IOutput output;
  @Inject
  private ModulesListPrinter printer;

  @Override
  @Nonnull
  protected IStep doWork(@Nonnull ExecutionContext ctx) throws ExecutionException {
    StringWriter sw = new StringWriter();
    PrintWriter out = new PrintWriter(sw);
    printModulesList(out);
    out.println();
    output.println(sw.toString());
    return done();
  }

  private void printModulesList(PrintWriter out) {
    printer.printModulesList(out);
  }
}
