/*
 * Reads a module's short description through a separate compatibility class loader. Each
 * getShortDescription call creates a loader from the factory, based on the ring boot class loader.
 * It then finds the static loadModuleShortDescription of CompatibilityUtils by reflection and
 * calls it with the logger, the loader, the module's name, version, architecture, registry type
 * and source URI.
 */
package com.e1c.ring.cli.parser.step;

import com.e1c.ring.cli.layout.RingClassLoaderFactory;
import com.e1c.ring.framework.impl.registry.ModuleLoadException;
import com.e1c.ring.framework.registry.ModuleId;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.URLClassLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CompatModuleInstance implements ICompatModuleInstance {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    
    private final RingClassLoaderFactory classLoaderFactory;
    private final ModuleId moduleId;
    private final URI source;

    public CompatModuleInstance(
        RingClassLoaderFactory classLoaderFactory, ModuleId moduleId, URI source
    ) {
        this.classLoaderFactory = classLoaderFactory;
        this.moduleId = moduleId;
        this.source = source;
    }
    
    @Override
    public String getShortDescription() {
        // Try-with-resources closes the loader once the call returns, so a new loader is created
        // for each call.
        try (URLClassLoader compatLoader = createCompatClassloader()) {
            Class<?> utilsClass = compatLoader.loadClass("com.e1c.ring.cli.compat.CompatibilityUtils");
            Method loadModuleShortDescription = utilsClass.getDeclaredMethod("loadModuleShortDescription", 
                Logger.class, ClassLoader.class, String.class, String.class, String.class, String.class, URI.class 
            );
            // A null target is passed because the method is called as static. The result is cast
            // to String.
            return (String) loadModuleShortDescription.invoke(null, 
                logger, 
                compatLoader, 
                moduleId.getName(), 
                moduleId.getVersion().toString(), 
                moduleId.getArchitecture().getName(), 
                moduleId.getRegistryType().name(), 
                source 
            );
        } catch (Throwable ex) {
            throw new ModuleLoadException(
                IMessagesList.Messages.cannotLoadModule(moduleId.getName(), ex.getMessage()), ex, moduleId.getName()
            );
        }
    }

    private URLClassLoader createCompatClassloader() {
        return classLoaderFactory.createCompat011ClassLoader(classLoaderFactory.getRingBootClassLoader());
    }
}
