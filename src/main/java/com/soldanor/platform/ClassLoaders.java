package com.soldanor.platform;

/**
 * The class loaders that adapter classes are loaded under: the server's own (the host's) and
 * the one an extension's classes come from, which is the server's too.
 */
public final class ClassLoaders {

    private ClassLoaders() {
    }

    public static ClassLoader hostLoader() {
        return ClassLoaders.class.getClassLoader();
    }

    public static ClassLoader kextLoader() {
        return hostLoader();
    }
}
