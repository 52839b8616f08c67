package com.soldanor.session;

/**
 * The pool that batches of item requests are owned by; one shared instance per class.
 */
public class Pool {

    public static Pool create(Class<? extends Pool> type) {
        return com.soldanor.net.Registry.getInstance(type);
    }
}
