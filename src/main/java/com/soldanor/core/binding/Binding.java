package com.soldanor.core.binding;

import com.soldanor.core.scheduling.ProtocolHandler;

/**
 * Joins a listener's monitoring bean to the protocol handler of its sessions.
 */
public class Binding {

    public final Object monitor;
    public final ProtocolHandler protocolHandler;

    public Binding(Object monitor, ProtocolHandler protocolHandler) {
        this.monitor = monitor;
        this.protocolHandler = protocolHandler;
    }
}
