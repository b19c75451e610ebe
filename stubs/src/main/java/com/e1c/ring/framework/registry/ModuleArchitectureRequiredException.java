// Stand-in for the outside framework: a module query that matches entries of several architectures.
package com.e1c.ring.framework.registry;

public class ModuleArchitectureRequiredException extends ModuleLookupException {

    public ModuleArchitectureRequiredException(String message) {
        super(message);
    }
}
