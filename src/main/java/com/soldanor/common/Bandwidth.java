package com.soldanor.common;

/**
 * A bandwidth limit, in kilobits per second; 0 for none.
 */
public final class Bandwidth {

    public final long kbps;

    private Bandwidth(long kbps) {
        this.kbps = kbps;
    }

    public static Bandwidth of(long kbps) {
        return new Bandwidth(kbps);
    }
}
