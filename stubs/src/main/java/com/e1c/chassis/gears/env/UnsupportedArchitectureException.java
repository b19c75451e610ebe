// Stand-in for the outside gears library: a JVM architecture that no module can have.
package com.e1c.chassis.gears.env;

public class UnsupportedArchitectureException extends RuntimeException {

    private final String architecture;

    public UnsupportedArchitectureException(String architecture) {
        super("Unsupported architecture: " + architecture);
        this.architecture = architecture;
    }

    public String getArchitecture() {
        return architecture;
    }
}
