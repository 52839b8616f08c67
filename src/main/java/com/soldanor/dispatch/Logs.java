package com.soldanor.dispatch;

import com.soldanor.metadata.Components;

class Logs {
    public static final Dispatcher LOG;

    static {
        LOG = Components.create(Dispatcher.class);
    }

    private Logs() {
    }
}
