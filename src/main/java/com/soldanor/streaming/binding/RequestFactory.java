/*
 * One shared instance builds each batch request as a Log holding either an item type or an item
 * key, the other left null.
 */
package com.soldanor.streaming.binding;

import com.soldanor.core.scheduling.Log;

/**
 * Builds the item requests of a batch.
 */
public final class RequestFactory {

    private static final RequestFactory instance = new RequestFactory();

    private RequestFactory() {
    }

    public static RequestFactory getInstance() {
        return instance;
    }

    /**
     * Only this form passes true as the third argument; requestDefault differs from it by that
     * flag alone.
     */
    public Log requestAll(ItemType type) {
        return new Log(type, null, true);
    }

    public Log requestOne(ItemKey key) {
        return new Log(null, key, false);
    }

    public Log requestDefault(ItemType type) {
        return new Log(type, null, false);
    }
}
