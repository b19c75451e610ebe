// Stand-in for the outside framework: a module class that can't be created.
package com.e1c.ring.framework.registry;

public class ModuleInstantiationException extends RuntimeException {

    public ModuleInstantiationException(String message, Throwable cause) {
        super(message, cause);
    }
}
