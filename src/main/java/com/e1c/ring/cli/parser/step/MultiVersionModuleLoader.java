package com.e1c.ring.cli.parser.step;

import com.e1c.chassis.gears.operation.Either;
import com.e1c.ring.framework.impl.registry.IModuleInstance;
import com.e1c.ring.framework.impl.registry.IModuleLoader;
import com.e1c.ring.framework.impl.registry.ModuleLoadException;
import com.e1c.ring.framework.registry.ModuleId;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads a module based on the underlying module specification version:
 * if the specification version is >= 2, then the latest module loader is used.
 * If the specification version is less than 2 (no version corresponds to the value of 1),
 * then the compatibility module loader is used.
 */

public class MultiVersionModuleLoader
{
    /** The module specification version manifest attribute. */
    private static final String RING_MODULE_SPEC_VERSION_ATTR = "E1C-Ring-Module-Spec-Version";

    /** The first module specification version identifying a "latest" module. */
    private static final int MIN_LATEST_VERSION = 2;

    /** The "undefined" version is used when the E1C-Ring-Module-Spec-Version
     * manifest attribute is not defined. */
    private static final int UNDEFINED_VERSION = 1;

    /** Logger. */
    private Logger logger = LoggerFactory.getLogger(getClass());

    /** Latest (i.e., actual) module loader. */
    @Inject
    private IModuleLoader latestModuleLoader;

    /** Compatibility module loader. */
    @Inject
    private ICompatModuleLoader compatModuleLoader;

    /**
     * Loads a module based on its specification version.
     * If the specification version is unknown or less than 2, then the compatibility module is loaded.
     *
     * @param moduleId module id
     * @param source module source
     *
     * @return a new instance of the {@code module}:
     *   {@link Either#getLeft()} if this is a compatibility module,
     *   or a {@link Either#getRight()} if this is a "latest" module
     * @throws ModuleLoadException if an error occurs while determining the module specification version,
     *   or an exception is thrown by the loader
     */
    public Either<ICompatModuleInstance, IModuleInstance> loadModule(ModuleId moduleId, URI source)
        throws ModuleLoadException
    {
        // Every failure is reported as ModuleLoadException, with the module name attached to it.
        try
        {
            if (isLatestModuleVersion(moduleId, source))
            {
                return Either.fromRight(latestModuleLoader.loadModule(moduleId, source));
            }

            return Either.fromLeft(compatModuleLoader.loadCompatModule(moduleId, source));
        }
        catch (Throwable ex)
        {
            if (ex instanceof ModuleLoadException)
            {
                // Rethrown unchanged so the specific message, such as an invalid spec version, is
                // kept.
                throw (ModuleLoadException) ex;
            }

            throw new ModuleLoadException(
                IMessagesList.Messages.cannotLoadModule(moduleId.getName(), ex.getMessage()), ex, moduleId.getName());
        }
    }

    private boolean isLatestModuleVersion(ModuleId moduleId, URI source)
        throws IOException
    {
        // Source must be a file URI for a jar; the jar is closed before the chosen loader opens
        // the module.
        try (JarFile jar = new JarFile(new File(source)))
        {
            Manifest mf = jar.getManifest();
            String rawSpecVersion = mf != null ? mf.getMainAttributes().getValue(RING_MODULE_SPEC_VERSION_ATTR) : null;

            int specVersion;
            try
            {
                // A missing manifest or attribute counts as version 1, so it selects the compatibility
                // loader; a non-numeric value fails the load.
                specVersion = (rawSpecVersion != null) ? Integer.parseInt(rawSpecVersion) : UNDEFINED_VERSION;
            }
            catch (NumberFormatException ex)
            {
                throw new ModuleLoadException(
                    IMessagesList.Messages.invalidModuleSpec(moduleId.getName(), rawSpecVersion), moduleId.getName());
            }

            logger.trace("Module {} specification version: {}", moduleId, specVersion);
            // For example, "2" or "3" uses the latest loader, while "1" or a missing attribute
            // uses the compatibility loader.
            return specVersion >= MIN_LATEST_VERSION;
        }
    }
}
