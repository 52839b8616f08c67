package com.soldanor.engine.sequencing;

/**
 * What is known of a session that a connection has bound to.
 */
public class SessionInfo {

    public final String id;
    public final boolean streaming;

    public SessionInfo(String id, boolean streaming) {
        this.id = id;
        this.streaming = streaming;
    }
}
