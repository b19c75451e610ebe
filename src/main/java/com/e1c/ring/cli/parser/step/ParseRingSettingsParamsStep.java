/*
 * Consumes the leading global options before registry parsing. Each recognised flag is handled
 * once, in any order, and the first unrecognised argument is pushed back for the next step. When
 * no arguments remain at all, it routes to the main help instead.
 */
package com.e1c.ring.cli.parser.step;

import com.e1c.annotations.Nonnull;
import com.e1c.ring.framework.context.IFrameworkLogger;
import com.e1c.ring.framework.context.IFrameworkLogger.Level;
import com.google.common.collect.ImmutableMap;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import javax.inject.Inject;

public class ParseRingSettingsParamsStep extends Step {
  @Inject
  private IFrameworkLogger frameworkLogger;

  /**
   * Holds the flags seen so far in this step, so a repeat such as "-x -x" fails with a
   * duplicated-parameter error.
   */
  private Set<String> parsedParams = new HashSet<>();
  /**
   * Maps each flag to the handler that applies it. A handler may read more arguments itself, as -l
   * does for its level.
   */
  private Map<String, Consumer<ExecutionContext>> parsers = ImmutableMap.<String, Consumer<ExecutionContext>>builder()
      .put("-x", this::parseStackTraceParam)
      .put("-l", this::parseLogLevelParam)
      .build();

  @Override
  @Nonnull
  protected IStep doWork(@Nonnull final ExecutionContext ctx) throws ExecutionException {
    if (!ctx.hasNext()) {
      return new PrintMainHelpStep();
    }
    parseNextParam(ctx);
    return new ParseRegistryParamsStep();
  }

  /**
   * Recurses once per recognised flag. For "-x -l v foo" it handles -x, then -l with v, then steps
   * back before foo so the next step reads it.
   */
  private void parseNextParam(ExecutionContext ctx) {
    if (!ctx.hasNext()) {
      return;
    }
    String param = ctx.next();
    if (parsers.containsKey(param)) {
      if (parsedParams.contains(param)) {
        throw new BadCommandException(IMessagesList.Messages.duplicatedParameter(param));
      }
      parsedParams.add(param);
      parsers.get(param).accept(ctx);
      parseNextParam(ctx);
    } else {
      // Undoes the next() above so the unrecognised argument stays for the following step.
      ctx.back();
    }
  }

  private void parseStackTraceParam(ExecutionContext ctx) {
    frameworkLogger.enableStackTraces();
  }

  /**
   * Takes the argument after -l as the level. If the input ends right after -l, the command is
   * bad.
   */
  private void parseLogLevelParam(ExecutionContext ctx) {
    if (!ctx.hasNext()) {
      throw new BadCommandException(IMessagesList.Messages.levelIsNotDefined());
    }
    Level l = parseLevel(ctx.next());
    frameworkLogger.setLevel(l);
  }

  /**
   * Accepts any casing of an enum constant's name; any other text is a bad command.
   */
  private Level parseLevel(String v) {
    for (Level l : Level.values()) {
      if (l.name().equalsIgnoreCase(v)) {
        return l;
      }
    }
    throw new BadCommandException(IMessagesList.Messages.unknownLogLevel(v));
  }
}
