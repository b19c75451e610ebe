// Stand-in for the outside framework: a module query that matches entries of both registries.
package com.e1c.ring.framework.registry;

public class ModuleRegistryRequiredException extends ModuleLookupException {

    public ModuleRegistryRequiredException(String message) {
        super(message);
    }
}
