package com.soldanor.common.info;

/**
 * A resource that a subscription draws on: its name, and whether it is the server's own.
 */
public class ResourceInfo {

    public final String name;
    public final boolean internal;

    public ResourceInfo(String name, boolean internal) {
        this.name = name;
        this.internal = internal;
    }
}
