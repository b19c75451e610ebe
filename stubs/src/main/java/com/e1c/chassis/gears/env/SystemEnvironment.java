// Stand-in for the outside gears library: the environment of this process and JVM.
package com.e1c.chassis.gears.env;

public class SystemEnvironment implements IEnvironment {

    @Override
    public String getEnv(String name) {
        return System.getenv(name);
    }

    @Override
    public Architecture getArchitecture() {
        String arch = System.getProperty("os.arch");
        switch (arch) {
        case "x86":
        case "i386":
        case "i686":
            return Architecture.X86;
        case "amd64":
        case "x86_64":
            return Architecture.X86_64;
        default:
            throw new UnsupportedArchitectureException(arch);
        }
    }
}
