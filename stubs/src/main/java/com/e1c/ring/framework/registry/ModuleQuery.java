// Stand-in for the outside framework: which module the command line asks for.
package com.e1c.ring.framework.registry;

import com.e1c.chassis.gears.env.Architecture;

public final class ModuleQuery {

    private String name;
    private Version version;
    private Architecture architecture;
    private CommandRegistryType registryType;

    private ModuleQuery() {
    }

    /**
     * Reads "name[@version][:architecture]".
     *
     * @throws InvalidModuleQueryException on an empty name, a bad version or an unknown architecture
     */
    public static ModuleQuery fromString(String text) {
        ModuleQuery q = new ModuleQuery();
        String rest = text;
        int colon = rest.lastIndexOf(':');
        if (colon >= 0) {
            String arch = rest.substring(colon + 1);
            for (Architecture a : Architecture.values()) {
                if (a.getName().equalsIgnoreCase(arch)) {
                    q.architecture = a;
                }
            }
            if (q.architecture == null) {
                throw new InvalidModuleQueryException("Unknown architecture: \"" + arch + "\".");
            }
            rest = rest.substring(0, colon);
        }
        int at = rest.indexOf('@');
        if (at >= 0) {
            q.version = Version.parse(rest.substring(at + 1));
            rest = rest.substring(0, at);
        }
        if (rest.isEmpty()) {
            throw new InvalidModuleQueryException("The module name is required: \"" + text + "\".");
        }
        q.name = rest;
        return q;
    }

    public ModuleQuery copy() {
        ModuleQuery q = new ModuleQuery();
        q.name = name;
        q.version = version;
        q.architecture = architecture;
        q.registryType = registryType;
        return q;
    }

    public ModuleQuery forArchitecture(Architecture architecture) {
        this.architecture = architecture;
        return this;
    }

    public ModuleQuery inRegistry(CommandRegistryType registryType) {
        this.registryType = registryType;
        return this;
    }

    /** Whether the entry has this name, in any letter case, and whatever else the query gives. */
    public boolean matches(ModuleId id) {
        return name.equalsIgnoreCase(id.getName())
            && (version == null || version.equals(id.getVersion()))
            && (architecture == null || architecture == id.getArchitecture())
            && (registryType == null || registryType == id.getRegistryType());
    }

    /** The registry entry that a full query names. */
    public ModuleId toModuleId(CommandRegistryType type) {
        return new ModuleId(name, version, architecture, type);
    }

    @Override
    public String toString() {
        return name + (version == null ? "" : "@" + version) + (architecture == null ? "" : ":" + architecture);
    }
}
