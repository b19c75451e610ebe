// Stand-in for the older command line's utilities: reads an old-format module's description from
// its jar's manifest (E1C-Ring-Module-Description).
package com.e1c.ring.cli.compat;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.jar.JarFile;

import org.slf4j.Logger;

public final class CompatibilityUtils {

    private CompatibilityUtils() {
    }

    public static String loadModuleShortDescription(Logger logger, ClassLoader loader, String name, String version,
        String architecture, String registryType, URI source) throws IOException {
        logger.debug("Reading the description of {}@{}:{} ({} registry) from {}", name, version, architecture,
            registryType, source);
        try (JarFile jar = new JarFile(new File(source))) {
            return jar.getManifest().getMainAttributes().getValue("E1C-Ring-Module-Description");
        }
    }
}
