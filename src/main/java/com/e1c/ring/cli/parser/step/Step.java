package com.e1c.ring.cli.parser.step;

import static com.google.common.base.Preconditions.checkState;

import com.e1c.annotations.Nonnull;
import com.e1c.chassis.gears.time.StopWatch;

import java.time.temporal.ChronoUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the parser chain: each step injects itself, does its work, then runs the step it
 * returns.
 */
public abstract class Step implements IStep {
  protected Logger logger = LoggerFactory.getLogger(STEP_LOGGER_NAME);

  @Override
  public void execute(@Nonnull ExecutionContext context) {
    IStep next;
    // Time covers injection and work, but not the following steps.
    StopWatch sw = StopWatch.newStartedInstance(ChronoUnit.MILLIS);
    try {
      context.getInjector().injectMembers(this);
      next = doWork(context);
      checkState(next != null, "next step is undefined");
    } catch (Throwable th) {
      next = new LastStep(th);
    } finally {
      sw.stop();
      if (logger != null) {
        logger.trace("time({}#execute(ctx)) = {} ms.", getClass().getSimpleName(), sw.getElapsed());
      }
    }
    // The next step runs after timing is logged; chains recurse, so the stack grows with chain
    // length.
    next.execute(context);
  }

  /**
   * Действие на шаге парсинга аргументов.
   *
   * @param ctx текущий контекст выполнения. Из него извлекаются аргументы, информация о пришедших модулях, комманде и т.п.
   * @return следующий шаг парсера
   * @throws ExecutionException исключение во время выполнения шага
   */
  @Nonnull
  protected abstract IStep doWork(@Nonnull ExecutionContext ctx) throws ExecutionException;

  /**
   * Завершить выполнение парсера, не указывая следующий шаг. Сам не завершает процесс, а лишь считает что он завершен.
   */
  @Nonnull
  protected IStep done() {
    return new LastStep();
  }

  /**
   * Соответствует ли значение аргумента параметру.
   *
   * @param arg значение аргумента
   * @param param имя параметра
   * @return {@code true} - аргумент соответствует значению параметра, иначе {@code false}
   */
  protected boolean argIs(String arg, String param) {
    // Matches only the double-dash form, case-insensitively: "--Help" matches "help", "-help" does
    // not.
    return hyp2(param).equalsIgnoreCase(arg);
  }

  /**
   * Добавляет "--" к имени параметра.
   *
   * @param arg имя параметра
   * @return имя аргумента, которым может быть задан параметр
   */
  protected String hyp2(String arg) {
    return "--" + arg;
  }

  /**
   * Является ли значение аргумента именем параметра.
   *
   * @param arg значение аргумента
   * @return {@code true} - это имя параметра, иначе {@code false}
   */
  protected boolean hasHyp(String arg) {
    // Also true for double-dash arguments.
    return arg.startsWith("-");
  }

  /**
   * Является ли значение аргумент именем параметра, заданное через {@code --}
   *
   * @param arg значение аргумента
   * @return {@code true} - это имя параметра {@code --}, иначе {@code false}
   */
  protected boolean has2Hyp(String arg) {
    return arg.startsWith("--");
  }

  /**
   * Обрезает {@code --} у аргумента.
   *
   * @param arg значение аргумента
   * @return аргумент, без двух дефисов
   */
  protected String trim2Hyp(String arg) {
    // Removes one leading "--" only: "---x" becomes "-x".
    return arg.startsWith("--") ? arg.substring(2) : arg;
  }

  /**
   * Является ли аргумент одним из значений.
   *
   * @param arg значение аргумента
   * @param values список значений
   * @return {@code true} - этот аргумент является одним из значений, {@code false} - в противном случае
   */
  protected boolean argIsAnyOf(String arg, String... values) {
    for (String v : values) {
      // A null arg never matches; a null value in values throws.
      if (v.equalsIgnoreCase(arg)) {
        return true;
      }
    }
    return false;
  }
}
