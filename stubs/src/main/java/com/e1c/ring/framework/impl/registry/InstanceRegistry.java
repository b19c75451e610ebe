// Stand-in for the outside framework: the instance registry, read from a java.util.Properties
// file of lines "<instance>.component = <application type>" and "<instance>.root = <folder>". A
// relative root is resolved against the file's own folder; a file that is not given is empty.
package com.e1c.ring.framework.impl.registry;

import com.e1c.ring.framework.registry.IInstanceRegistry;
import com.e1c.ring.framework.registry.Instance;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class InstanceRegistry implements IInstanceRegistry {

    private final Map<String, Instance> instances = new TreeMap<>();

    /**
     * @param file the registry's file, or null
     */
    public InstanceRegistry(Path file) throws IOException {
        if (file == null) {
            return;
        }
        Properties entries = CommandRegistry.load(file);
        for (String key : entries.stringPropertyNames()) {
            if (key.endsWith(".component")) {
                String name = key.substring(0, key.length() - ".component".length());
                String root = entries.getProperty(name + ".root", "");
                instances.put(name, new Instance(name, entries.getProperty(key).trim(), CommandRegistry.resolve(file, root)));
            }
        }
    }

    @Override
    public Instance findByName(String name) {
        return instances.get(name);
    }

    @Override
    public List<Instance> findByType(String component) {
        return instances.values().stream().filter(i -> i.getComponent().equalsIgnoreCase(component))
            .collect(Collectors.toList());
    }
}
