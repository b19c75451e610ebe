// Stand-in for the outside gears library: the process environment.
package com.e1c.chassis.gears.env;

public interface IEnvironment {

    String getEnv(String name);

    /**
     * @throws UnsupportedArchitectureException when the JVM's architecture is neither x86 nor x86_64
     */
    Architecture getArchitecture();
}
