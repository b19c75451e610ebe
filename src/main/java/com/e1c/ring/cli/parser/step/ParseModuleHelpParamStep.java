/*
 * Chooses between module help and further parsing. No remaining argument, or a first argument
 * matching "help", leads to module help. Otherwise the argument is pushed back and instance
 * parsing follows.
 */
package com.e1c.ring.cli.parser.step;

import com.e1c.annotations.Nonnull;

public class ParseModuleHelpParamStep extends Step {
    @Nonnull
    @Override
    protected IStep doWork(@Nonnull ExecutionContext ctx) throws ExecutionException {
        boolean help = false;

        if (ctx.hasNext()) {
            String param = ctx.next();
            if (argIsAnyOf(param, "help")) {
                help = true;
            } else {
                ctx.back();
            }
        } else {
            help = true;
        }

        return  help ? new PrintModuleHelpStep() : new ParseInstanceIdStep();
    }
}
