package com.soldanor.common.buffer;

import com.soldanor.dispatch.ItemUpdate;
import com.soldanor.subscription2.Item;

/**
 * Where the updates of a subscribed table are written.
 */
public interface Sink {

    /** Writes an update of an item of the table. */
    void send(Item item, ItemUpdate update);
}
