// Stand-in for the outside framework: the command registries a module can be installed in.
package com.e1c.ring.framework.registry;

public enum CommandRegistryType {
    CENTRAL, USER
}
