// Stand-in for the outside framework: a module query that can't be read.
package com.e1c.ring.framework.registry;

public class InvalidModuleQueryException extends RuntimeException {

    public InvalidModuleQueryException(String message) {
        super(message);
    }
}
