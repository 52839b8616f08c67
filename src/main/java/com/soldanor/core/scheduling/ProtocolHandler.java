package com.soldanor.core.scheduling;

import com.soldanor.init.Logger;

/**
 * Serves the sessions of the listeners of one kind of transport (default, extended or custom).
 */
public class ProtocolHandler {

    public final String kind;

    public ProtocolHandler(String kind, Logger startupLog) {
        this.kind = kind;
        startupLog.info("Protocol handler for the " + kind + " transport ready");
    }
}
