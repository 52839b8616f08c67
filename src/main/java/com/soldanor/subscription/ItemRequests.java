package com.soldanor.subscription;

/**
 * The items a request of a session asks for: one item under its key, or the default items of
 * the session when there is no key.
 */
public final class ItemRequests {

    public final Integer key;
    public final String item;

    private ItemRequests(Integer key, String item) {
        this.key = key;
        this.item = item;
    }

    public static ItemRequests create(Integer key, String item) {
        return new ItemRequests(key, item);
    }
}
