package com.soldanor.subscription2;

/**
 * What a subscribed table is bound to on the client: the window it fills.
 */
public interface Listener {

    int getWindowIndex();

    /** Whether the two listeners stand for the same window of the same client. */
    boolean sameAs(Listener other);
}
