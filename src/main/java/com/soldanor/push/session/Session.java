package com.soldanor.push.session;

/**
 * A client session as the item senders see it: a passive one only takes what it asks for.
 */
public interface Session {

    boolean isPassive();
}
