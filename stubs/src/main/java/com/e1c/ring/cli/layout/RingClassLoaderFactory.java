// Stand-in for the outside layout module: the class loaders of the program and of the older
// command line, whose jars the system property ring.compat.path names.
package com.e1c.ring.cli.layout;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public class RingClassLoaderFactory {

    /** The system property with the compat launcher's jars, separated by the path separator. */
    public static final String COMPAT_PATH_PROPERTY = "ring.compat.path";

    public ClassLoader getRingBootClassLoader() {
        return RingClassLoaderFactory.class.getClassLoader();
    }

    public URLClassLoader createCompat011ClassLoader(ClassLoader parent) {
        List<URL> urls = new ArrayList<>();
        for (String jar : System.getProperty(COMPAT_PATH_PROPERTY, "").split(File.pathSeparator)) {
            try {
                urls.add(new File(jar).toURI().toURL());
            } catch (MalformedURLException ex) {
                throw new IllegalArgumentException(ex);
            }
        }
        return new URLClassLoader(urls.toArray(new URL[0]), parent);
    }
}
