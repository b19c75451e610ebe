/*
 * Chooses which help to print: the module list when the next argument is "modules" in any case,
 * otherwise the main help, including when no argument remains.
 */
package com.e1c.ring.cli.parser.step;

import com.e1c.annotations.Nonnull;

public class SelectHelpStep extends Step {
  @Override
  @Nonnull
  protected IStep doWork(@Nonnull ExecutionContext ctx) throws ExecutionException {
    if (ctx.hasNext()) {
      String param = ctx.next();
      if (argIsAnyOf(param, "modules")) {
        return new PrintModulesListStep();
      }
    }
    return new PrintMainHelpStep();
  }
}
