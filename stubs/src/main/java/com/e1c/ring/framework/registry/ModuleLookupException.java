// Stand-in for the outside framework: no single registry entry matches a module query.
package com.e1c.ring.framework.registry;

public class ModuleLookupException extends RuntimeException {

    public ModuleLookupException(String message) {
        super(message);
    }
}
