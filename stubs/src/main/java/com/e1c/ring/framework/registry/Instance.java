// Stand-in for the outside framework: an instance of an application, in a folder of its own.
package com.e1c.ring.framework.registry;

import java.nio.file.Path;

public final class Instance {

    private final String name;
    private final String component;
    private final Path root;

    public Instance(String name, String component, Path root) {
        this.name = name;
        this.component = component;
        this.root = root;
    }

    public String getName() {
        return name;
    }

    public String getComponent() {
        return component;
    }

    public Path getRoot() {
        return root;
    }
}
