package com.soldanor.session.protocol;

import com.soldanor.core.Item;
import com.soldanor.init.Logger;
import com.soldanor.session.SessionContext;
import com.soldanor.session.SessionEntry;

import java.util.Map;

/**
 * The protocol a client speaks on a session request, as the request handler sees it.
 */
public interface SessionProtocol {

    /** Answers the request on the given session entry. */
    Responder responder(SessionEntry entry);

    boolean isReconnect();

    /** Whether the protocol sends a mirrored item beside the one it names. */
    boolean usesMirror();

    boolean isStrict();

    boolean canRecover();

    void setContext(SessionContext context);

    SessionContext context();

    /** Whether the item may be given under the name, given the items already known. */
    boolean validate(String name, Item value, Map<String, Item> known, Logger log);

    void activate();
}
