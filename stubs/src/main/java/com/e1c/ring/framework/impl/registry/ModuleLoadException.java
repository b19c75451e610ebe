// Stand-in for the outside framework: a module that can't be loaded.
package com.e1c.ring.framework.impl.registry;

public class ModuleLoadException extends RuntimeException {

    private final String moduleName;

    public ModuleLoadException(String message, String moduleName) {
        super(message);
        this.moduleName = moduleName;
    }

    public ModuleLoadException(String message, Throwable cause, String moduleName) {
        super(message, cause);
        this.moduleName = moduleName;
    }
}
