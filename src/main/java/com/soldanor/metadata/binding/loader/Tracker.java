package com.soldanor.metadata.binding.loader;

import com.soldanor.init.Logger;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * The class loader of a directory of adapters: it loads the classes of the directories it
 * tracks, and of the jars in them, after its parent's.
 */
public class Tracker extends URLClassLoader {

    public Tracker(String name, ClassLoader parent) {
        super(name, new URL[0], parent);
    }

    public Tracker(String name, Tracker parent) {
        this(name, (ClassLoader) parent);
    }

    public void track(File dir) throws MalformedURLException {
        addURL(dir.toURI().toURL());
        File[] jars = dir.listFiles((d, n) -> n.endsWith(".jar"));
        if (jars != null) {
            for (File jar : jars) {
                addURL(jar.toURI().toURL());
            }
        }
    }

    public boolean isEnabled() {
        return getURLs().length > 0;
    }

    public void report(Logger log, String prefix) {
        for (URL url : getURLs()) {
            log.debug(prefix + url);
        }
    }
}
