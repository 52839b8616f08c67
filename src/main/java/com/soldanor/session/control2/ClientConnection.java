package com.soldanor.session.control2;

import com.soldanor.session.SessionEntry;
import com.soldanor.session.protocol.SessionProtocol;
import com.soldanor.util.TextLine;

/**
 * The client connection a session request came on.
 */
public interface ClientConnection {

    /** The session entry that answers the request on this connection. */
    SessionEntry entryFor(SessionRequest request, Object settings, SessionProtocol protocol);

    void close();

    /** Whether a response has already been committed on the connection. */
    boolean isCommitted();

    String getAddress();

    int getPort();

    /** The client address a proxy forwarded the request for, or null. */
    TextLine getForwardedFor();
}
