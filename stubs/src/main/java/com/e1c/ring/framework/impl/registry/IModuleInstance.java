// Stand-in for the outside framework: a loaded module; closing it releases its classes.
package com.e1c.ring.framework.impl.registry;

import com.e1c.ring.framework.definition.IModule;
import com.e1c.ring.framework.impl.context.ModuleContext;
import com.e1c.ring.framework.registry.ModuleInstantiationException;

import java.io.Closeable;

public interface IModuleInstance extends Closeable {

    /** @throws ModuleInstantiationException when the module class can't be created */
    IModule getModule();

    ModuleContext getModuleContext();
}
