package com.soldanor.g;

/**
 * Listener of the data sent for subscriptions: updates, status events, messages, failures and their end.
 */
public interface j {

    void O(t subscription, b update);

    void H(t subscription, q event);

    void e(t subscription, y message);

    void Y(t subscription, x error);

    void v(t subscription, String reason);

    void I(t subscription, Throwable error);

    void D(t subscription);
}
