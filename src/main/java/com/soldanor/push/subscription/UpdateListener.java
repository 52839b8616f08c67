package com.soldanor.push.subscription;

import com.soldanor.dispatch.Update;

/**
 * Told of each update that a sender takes for its item.
 */
public interface UpdateListener {

    void onUpdate(Update update);
}
