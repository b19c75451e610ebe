/*
 * Hands out CompatModuleInstance objects built with the injected class loader factory. Nothing is
 * loaded here, so loading failures appear later, from getShortDescription.
 */
package com.e1c.ring.cli.parser.step;

import com.e1c.ring.cli.layout.RingClassLoaderFactory;
import com.e1c.ring.framework.impl.registry.ModuleLoadException;
import com.e1c.ring.framework.registry.ModuleId;

import java.net.URI;

import javax.inject.Inject;

/**
 * Загрузчик модулей совместимости.
 */
public class CompatModuleLoader implements ICompatModuleLoader {

    @Inject
    private RingClassLoaderFactory classLoaderFactory;
    
    @Override
    public ICompatModuleInstance loadCompatModule(ModuleId moduleId, URI source) throws ModuleLoadException {
        return new CompatModuleInstance(classLoaderFactory, moduleId, source);
    }
}
