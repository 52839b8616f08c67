package com.soldanor.dispatch;

/**
 * Told when an item processor has dispatched an update and when it has nothing left to do.
 */
public interface DispatchListener {

    void onDispatch();

    void onIdle();
}
