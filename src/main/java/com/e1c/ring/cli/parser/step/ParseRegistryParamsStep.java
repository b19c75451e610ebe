/*
 * Reads any leading registry options for the command, user command and instance registry files,
 * passing each to the registry initializer as a Path, then moves on to module parsing. Options may
 * come in any order, each at most once. The first argument that is not one of them is pushed back
 * for the module step. With no arguments at all it prints the main help.
 */
package com.e1c.ring.cli.parser.step;

import com.e1c.annotations.Nonnull;
import com.google.common.collect.ImmutableMap;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import javax.inject.Inject;

public class ParseRegistryParamsStep extends Step {
    @Inject
    private IRegistryInitializer registryInitializer;

    /**
     * Records which options this step object has already seen, so a repeat is rejected.
     */
    private Set<String> parsedParams = new HashSet<>();
    /**
     * Keys are compared exactly as typed, so any other spelling falls through to module parsing as
     * a module argument.
     */
    private final Map<String, BiConsumer<String, ExecutionContext>> parsers = ImmutableMap.<String, BiConsumer<String, ExecutionContext>>builder()
            .put("--commands",      this::parseCommandRegistryParam)
            .put("--user-commands", this::parseUserCommandRegistryParam)
            .put("--instances",     this::parseInstanceRegistryParam)
            .build();

    ParseRegistryParamsStep() {
    }

    @Nonnull
    @Override
    protected IStep doWork(@Nonnull ExecutionContext ctx) throws ExecutionException {
        if (!ctx.hasNext()) {
            return new PrintMainHelpStep();
        }

        parseNextParam(ctx);

        return new ParseModuleParamStep();
    }

    // region Private members

    private void parseNextParam(ExecutionContext ctx) {
        // Recurses once per recognised option, so the three options can be consumed at most one
        // time each before recursion stops.
        if (!ctx.hasNext()) {
            return;
        }

        String param = ctx.next();

        if (parsers.containsKey(param)) {
            if (parsedParams.contains(param)) {
                throw new BadCommandException(IMessagesList.Messages.duplicatedParameter(param));
            }

            parsedParams.add(param);
            parsers.get(param).accept(param, ctx);

            parseNextParam(ctx);
        } else {
            ctx.back();
        }
    }


    private void parseCommandRegistryParam(String param, ExecutionContext ctx) {
        // A null from ctx.next() counts as a missing value. An argument that looks like another
        // option is still accepted here as the path.
        String value = ctx.next();
        if (value == null) {
            throw new BadCommandException(IMessagesList.Messages.parameterWithoutValue(param));
        }

        registryInitializer.setCommandRegistryFile(toPath(value));
    }

    private void parseUserCommandRegistryParam(String param, ExecutionContext ctx) {
        String value = ctx.next();
        if (value == null) {
            throw new BadCommandException(IMessagesList.Messages.parameterWithoutValue(param));
        }

        registryInitializer.setUserCommandRegistryFile(toPath(value));
    }

    private void parseInstanceRegistryParam(String param, ExecutionContext ctx) {
        String value = ctx.next();
        if (value == null) {
            throw new BadCommandException(IMessagesList.Messages.parameterWithoutValue(param));
        }

        registryInitializer.setInstanceRegistryFile(toPath(value));
    }

    /**
     * Only InvalidPathException is converted; whether the file exists is not checked here.
     */
    private Path toPath(String value) {
        try {
            return Paths.get(value);
        } catch (InvalidPathException ex) {
            throw new BadCommandException(IMessagesList.Messages.invalidFilename(value));
        }
    }

    // endregion
}
