package com.soldanor.engine.sequencing;

/**
 * Who closes a session: the user it is closed for, told once it is closed.
 */
public interface CloseOrigin {

    String getUserName();

    void sessionClosed(String sessionId);
}
