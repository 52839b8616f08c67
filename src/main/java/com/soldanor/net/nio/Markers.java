package com.soldanor.net.nio;

import com.soldanor.init.Marker;

/**
 * Holds the guard that the poller's key loops branch on; it stays null unless something sets it.
 */
public class Markers {

    private static Marker[] markers;

    public static Marker[] current() {
        return markers;
    }
}
