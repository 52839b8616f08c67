package com.soldanor.init;

/**
 * A named setting that is also thrown, to hand the setting it names to the one that handles it.
 */
public class NamedEntry extends Exception {

    public NamedEntry(String name) {
        super(name);
    }
}
