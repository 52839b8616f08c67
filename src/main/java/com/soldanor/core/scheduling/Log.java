package com.soldanor.core.scheduling;

import com.soldanor.streaming.binding.ItemKey;
import com.soldanor.streaming.binding.ItemType;

/**
 * A request for the items of a binding, as a batch builds it: all items of a type, one item by key, or the
 * default item of a type.
 */
public final class Log {

    public final ItemType type;
    public final ItemKey key;
    public final boolean all;

    public Log(ItemType type, ItemKey key, boolean all) {
        this.type = type;
        this.key = key;
        this.all = all;
    }
}
