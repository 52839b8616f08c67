package com.soldanor.g;

/**
 * Listener of the data sent for subscriptions: updates, status events, messages, failures and their end.
 */
public interface DataListener {

    void onUpdate(DataSubscription subscription, ReceivedUpdate update);

    void onStatus(DataSubscription subscription, StatusEvent event);

    void onMessage(DataSubscription subscription, DataMessage message);

    void onError(DataSubscription subscription, ListenerException error);

    void onFailure(DataSubscription subscription, String reason);

    void onException(DataSubscription subscription, Throwable error);

    void onEnd(DataSubscription subscription);
}
