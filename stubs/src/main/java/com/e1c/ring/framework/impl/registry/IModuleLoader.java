// Stand-in for the outside framework: loads an installed module.
package com.e1c.ring.framework.impl.registry;

import com.e1c.ring.framework.registry.ModuleId;

import java.net.URI;

public interface IModuleLoader {

    IModuleInstance loadModule(ModuleId moduleId, URI source) throws ModuleLoadException;
}
