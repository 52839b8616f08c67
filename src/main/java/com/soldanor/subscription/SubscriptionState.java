package com.soldanor.subscription;

import com.soldanor.init.Logger;

/**
 * A client session's subscription as its status is reported: its id, the address it is reached
 * at and its log.
 */
public class SubscriptionState {

    public final Logger log;
    private final String id;
    private final String address;

    public SubscriptionState(String id, String address, Logger log) {
        this.id = id;
        this.address = address;
        this.log = log;
    }

    public String getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }
}
