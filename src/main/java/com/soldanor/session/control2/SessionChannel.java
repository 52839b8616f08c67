package com.soldanor.session.control2;

/**
 * The channel a session request is read from.
 */
public interface SessionChannel {

    SessionRequest getRequest();
}
