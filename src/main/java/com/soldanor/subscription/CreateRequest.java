package com.soldanor.subscription;

import com.soldanor.util.TextLine;

/**
 * A request that opens a new session, maybe in place of a previous one, and records the stages it
 * goes through.
 */
public class CreateRequest extends BindRequest {

    private final ConnectionInfo connectionInfo;
    private final TextLine previousSessionId;
    private Object endpoint;
    private String stage;

    public CreateRequest(RequestTable subscriptions, ConnectionInfo connectionInfo, TextLine previousSessionId) {
        super(subscriptions);
        this.connectionInfo = connectionInfo;
        this.previousSessionId = previousSessionId;
    }

    public ConnectionInfo getConnectionInfo() {
        return connectionInfo;
    }

    /** The id of the session the new one replaces, or null. */
    public TextLine getPreviousSessionId() {
        return previousSessionId;
    }

    /** Records the stage the request has reached, and the endpoint it is served at once known. */
    public synchronized void mark(Object endpoint, String stage) {
        if (endpoint != null) {
            this.endpoint = endpoint;
        }
        this.stage = stage;
    }
}
