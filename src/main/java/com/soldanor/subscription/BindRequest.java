package com.soldanor.subscription;

/**
 * A request that binds a connection to a session, with the session's subscription tables.
 */
public class BindRequest {

    private final RequestTable subscriptions;

    public BindRequest(RequestTable subscriptions) {
        this.subscriptions = subscriptions;
    }

    public RequestTable getSubscriptions() {
        return subscriptions;
    }
}
