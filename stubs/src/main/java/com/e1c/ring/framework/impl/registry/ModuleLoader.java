// Stand-in for the outside framework: loads a module jar in a class loader of its own. Its
// manifest names the module class (E1C-Ring-Module-Class) and whether the module is native
// (E1C-Ring-Module-Native: true).
package com.e1c.ring.framework.impl.registry;

import com.e1c.ring.framework.definition.IModule;
import com.e1c.ring.framework.impl.context.ModuleContext;
import com.e1c.ring.framework.registry.ModuleId;
import com.e1c.ring.framework.registry.ModuleInstantiationException;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

public class ModuleLoader implements IModuleLoader {

    @Override
    public IModuleInstance loadModule(ModuleId moduleId, URI source) throws ModuleLoadException {
        Attributes attributes;
        try (JarFile jar = new JarFile(new File(source))) {
            attributes = jar.getManifest().getMainAttributes();
        } catch (IOException ex) {
            throw new ModuleLoadException(ex.toString(), ex, moduleId.getName());
        }
        String moduleClass = attributes.getValue("E1C-Ring-Module-Class");
        if (moduleClass == null) {
            throw new ModuleLoadException("The module jar names no module class.", moduleId.getName());
        }
        ModuleContext context = new ModuleContext(moduleId, Boolean.parseBoolean(attributes.getValue("E1C-Ring-Module-Native")));
        URLClassLoader loader;
        try {
            loader = new URLClassLoader(new URL[] { source.toURL() }, ModuleLoader.class.getClassLoader());
        } catch (IOException ex) {
            throw new ModuleLoadException(ex.toString(), ex, moduleId.getName());
        }
        return new IModuleInstance() {
            private IModule module;

            @Override
            public IModule getModule() {
                if (module == null) {
                    try {
                        module = loader.loadClass(moduleClass).asSubclass(IModule.class).getConstructor().newInstance();
                    } catch (ReflectiveOperationException | ClassCastException ex) {
                        throw new ModuleInstantiationException("Cannot create module class " + moduleClass + ": " + ex, ex);
                    }
                }
                return module;
            }

            @Override
            public ModuleContext getModuleContext() {
                return context;
            }

            @Override
            public void close() throws IOException {
                loader.close();
            }
        };
    }
}
