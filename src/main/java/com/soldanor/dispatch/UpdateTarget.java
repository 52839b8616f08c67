package com.soldanor.dispatch;

/**
 * Where the updates of an item group go.
 */
interface UpdateTarget {

    void forwardUpdate(ItemUpdate update, boolean fromSource);

    boolean hasSubscriptions();

    boolean isIdle();

    boolean hasListeners();
}
