package com.soldanor.protocol;

/**
 * How the parameters of a request are to be read.
 */
public class Options {

    private final boolean raw;

    public Options(boolean raw) {
        this.raw = raw;
    }

    /** Whether the parameters use their short, raw names. */
    public boolean isRaw() {
        return raw;
    }
}
