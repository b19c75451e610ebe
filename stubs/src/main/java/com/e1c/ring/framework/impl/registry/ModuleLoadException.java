// Stand-in for the outside framework: a module that can't be loaded (nothing reads the module name).
package com.e1c.ring.framework.impl.registry;

public class ModuleLoadException extends RuntimeException {

    public ModuleLoadException(String message, String moduleName) {
        super(message);
    }

    public ModuleLoadException(String message, Throwable cause, String moduleName) {
        super(message, cause);
    }
}
