/*
 * Holds the one Dispatcher, made by Components.create when this class first initializes.
 */
package com.soldanor.dispatch;

import com.soldanor.metadata.Components;

class DispatcherHolder {
    public static final Dispatcher INSTANCE;

    static {
        INSTANCE = Components.create(Dispatcher.class);
    }

    private DispatcherHolder() {
    }
}
