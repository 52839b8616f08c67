package com.soldanor.subscription2;

/**
 * One row of a subscribed table: an item at its position, with its counts.
 */
public final class ItemSnapshot {

    private final Item item;
    private final int index;
    private final ItemStatistics statistics = new ItemStatistics();

    ItemSnapshot(Item item, int index) {
        this.item = item;
        this.index = index;
    }

    public Item getItem() {
        return item;
    }

    public ItemStatistics getStatistics() {
        return statistics;
    }
}
