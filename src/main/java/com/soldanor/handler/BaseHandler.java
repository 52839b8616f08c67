package com.soldanor.handler;

/**
 * The base of the handlers that serve a session's requests.
 */
public abstract class BaseHandler {

    protected BaseHandler() {
    }
}
