package com.soldanor.dispatch;

/**
 * The collector that took a request in, by name.
 */
public class CollectorInfo {

    public final String name;

    public CollectorInfo(String name) {
        this.name = name;
    }
}
