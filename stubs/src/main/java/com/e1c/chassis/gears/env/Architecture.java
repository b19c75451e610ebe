// Stand-in for the outside gears library: the architectures a module or a JVM can have.
package com.e1c.chassis.gears.env;

public enum Architecture {
    X86("x86"),
    X86_64("x86_64");

    private final String name;

    Architecture(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
