// Stand-in for the outside framework: a module entry of a command registry.
package com.e1c.ring.framework.registry;

import com.e1c.chassis.gears.env.Architecture;

import java.util.Objects;

public final class ModuleId {

    private final String name;
    private final Version version;
    private final Architecture architecture;
    private final CommandRegistryType registryType;

    public ModuleId(String name, Version version, Architecture architecture, CommandRegistryType registryType) {
        this.name = name;
        this.version = version;
        this.architecture = architecture;
        this.registryType = registryType;
    }

    public String getName() {
        return name;
    }

    public Version getVersion() {
        return version;
    }

    public Architecture getArchitecture() {
        return architecture;
    }

    public CommandRegistryType getRegistryType() {
        return registryType;
    }

    /** The same module, version and architecture, in whichever registry. */
    public boolean isSameIdentity(ModuleId other) {
        return name.equals(other.name) && version.equals(other.version) && architecture == other.architecture;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ModuleId && isSameIdentity((ModuleId) o) && registryType == ((ModuleId) o).registryType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, version, architecture, registryType);
    }

    @Override
    public String toString() {
        return name + "@" + version + ":" + architecture.getName();
    }
}
