// Stand-in for the outside framework: the central and the user command registries, read from
// java.util.Properties files of lines "name@version\:architecture = path/to/module.jar". A
// relative path is resolved against the file's own folder; a file that is not given is empty.
package com.e1c.ring.framework.impl.registry;

import com.e1c.ring.framework.registry.CommandRegistryType;
import com.e1c.ring.framework.registry.ICommandRegistry;
import com.e1c.ring.framework.registry.ModuleArchitectureRequiredException;
import com.e1c.ring.framework.registry.ModuleId;
import com.e1c.ring.framework.registry.ModuleLookupException;
import com.e1c.ring.framework.registry.ModuleQuery;
import com.e1c.ring.framework.registry.ModuleRegistryRequiredException;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

public class CommandRegistry implements ICommandRegistry {

    private final Map<ModuleId, URI> modules = new LinkedHashMap<>();

    /**
     * @param central the central registry's file, or null
     * @param user the user registry's file, or null
     */
    public CommandRegistry(Path central, Path user) throws IOException {
        read(central, CommandRegistryType.CENTRAL);
        read(user, CommandRegistryType.USER);
    }

    @Override
    public Collection<ModuleId> getModules() {
        return modules.keySet();
    }

    @Override
    public ModuleId findModule(ModuleQuery query) {
        List<ModuleId> found = modules.keySet().stream().filter(query::matches).collect(Collectors.toList());
        if (found.isEmpty()) {
            throw new ModuleLookupException("Module " + query + " is not found in the command registry.");
        }
        if (found.stream().map(ModuleId::getVersion).distinct().count() > 1) {
            throw new ModuleLookupException("Module " + query + " is installed in several versions, specify one: "
                + found.stream().map(ModuleId::toString).distinct().collect(Collectors.joining(", ")) + ".");
        }
        if (found.stream().map(ModuleId::getArchitecture).distinct().count() > 1) {
            throw new ModuleArchitectureRequiredException("Module " + query + " is installed for several architectures.");
        }
        if (found.size() > 1) {
            throw new ModuleRegistryRequiredException("Module " + query + " is installed in both registries.");
        }
        return found.get(0);
    }

    @Override
    public URI getModuleSource(ModuleId moduleId) {
        URI source = modules.get(moduleId);
        if (source == null) {
            throw new ModuleLookupException("Module " + moduleId + " is not found in the command registry.");
        }
        return source;
    }

    private void read(Path file, CommandRegistryType type) throws IOException {
        if (file == null) {
            return;
        }
        Properties entries = load(file);
        for (String key : entries.stringPropertyNames()) {
            modules.put(ModuleQuery.fromString(key).toModuleId(type), resolve(file, entries.getProperty(key)).toUri());
        }
    }

    static Properties load(Path file) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(file)) {
            properties.load(reader);
        }
        return properties;
    }

    /** Resolves a path that a registry file gives against that file's folder. */
    static Path resolve(Path file, String path) {
        return file.toAbsolutePath().getParent().resolve(path.trim()).normalize();
    }
}
