/*
 * Hands the command line to the CLI class com._1c.ring.cli.Ring. It builds a compatibility class
 * loader from the factory, with the boot loader as argument, loads that class through it and
 * invokes its static main with a copy of the arguments. The loader is closed whether main returns
 * or throws. Any failure becomes a SystemException carrying the cause's message.
 */
package com.e1c.ring.cli.parser.step;

import com.e1c.annotations.Nonnull;
import com.e1c.ring.cli.layout.RingClassLoaderFactory;
import com.e1c.ring.cli.layout.RingCompatConstants;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLClassLoader;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RunRingCompatStep extends Step {
  private Logger logger = LoggerFactory.getLogger(getClass());
  @Inject
  private RingClassLoaderFactory classLoaderFactory;

  @Override
  @Nonnull
  protected IStep doWork(@Nonnull ExecutionContext ctx) throws ExecutionException {

    try (URLClassLoader compatLoader = createCompatClassloader()) {
      // Resolves the entry class through the compat loader, not the loader of this class.
      Class<?> ringMainClass = compatLoader.loadClass("com._1c.ring.cli.Ring");
      Method main =
          ringMainClass.getDeclaredMethod("main", RingCompatConstants.CLI_MAIN_METHOD_ARG_TYPES);
      // Uses a null receiver because main is static. The copy is wrapped in Object[] so it arrives
      // as the single array argument rather than being spread as varargs.
      main.invoke(null, new Object[] { ctx.createArgsCopy() });
      return done();
    } catch (Exception ex) {
      // A failure of main itself arrives wrapped; its cause carries the reason.
      Throwable cause = ex instanceof InvocationTargetException ? ex.getCause() : ex;
      // Logs the full exception, wrapper included, only at trace level.
      logger.trace(ex.getMessage(), ex);
      throw new SystemException(cause.getMessage(), cause);
    }
  }

  private URLClassLoader createCompatClassloader() {
    return classLoaderFactory.createCompat011ClassLoader(classLoaderFactory.getRingBootClassLoader());
  }
}
