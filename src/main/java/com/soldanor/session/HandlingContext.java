package com.soldanor.session;

/**
 * What a session request is handled with: where its answer goes, and the parts of the session it reaches.
 */
public class HandlingContext {

    private static String token;

    public ResponseOutput output;

    public com.soldanor.session.control2.SessionRequest request;
    public com.soldanor.session.protocol.SessionProtocol protocol;
    public com.soldanor.session.control2.ListenerInfo listener;
    public com.soldanor.session.control2.ClientConnection connection;
    public com.soldanor.metadata.server.Endpoint endpoint;
    public com.soldanor.session.control2.ClientControl control;
    public com.soldanor.session.control2.SessionBandwidth bandwidth;
    public com.soldanor.session.control2.SessionChannel channel;
    /** The log of the session the request is for. */
    public com.soldanor.init.Logger log;
    /** Whether the client was authorized to make the request. */
    public boolean authorized;

    public com.soldanor.init.Logger logger() {
        return log;
    }

    public com.soldanor.init.Logger getLog() {
        return log;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public HandlingContext(ResponseOutput output) {
        this.output = output;
    }

    /** The token that guards some branches of request handling: null unless something sets it. */
    public static String token() {
        return token;
    }
}
