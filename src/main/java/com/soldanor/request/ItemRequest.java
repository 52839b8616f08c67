/*
 * Holds one client request about an item as fixed data: the payload text, the item name, whether
 * it is direct, an optional sequence number and whether it asks for a snapshot. Only the logger
 * can be replaced after construction.
 */
package com.soldanor.request;

import com.soldanor.init.Logger;

/**
 * A client's request about one item, with its sequence number when it is sequenced.
 */
public class ItemRequest {

    /** The text a request carries. */
    public static final class Payload {
        private final String content;

        public Payload(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        /**
         * Cuts the text without adding a marker. For content "abcdef" and max 4 the result is
         * "abcd", and a negative max throws.
         */
        public String abbreviate(int max) {
            return content.length() <= max ? content : content.substring(0, max);
        }
    }

    public Logger logger;
    private final Payload payload;
    private final String itemName;
    private final boolean direct;
    /**
     * Null when the request is not sequenced.
     */
    private final Integer sequence;
    private final boolean snapshot;

    public ItemRequest(Payload payload, String itemName, boolean direct, Integer sequence, boolean snapshot, Logger logger) {
        this.payload = payload;
        this.itemName = itemName;
        this.direct = direct;
        this.sequence = sequence;
        this.snapshot = snapshot;
        this.logger = logger;
    }

    public Payload getPayload() {
        return payload;
    }

    public String getItemName() {
        return itemName;
    }

    public boolean isDirect() {
        return direct;
    }

    public Integer getSequence() {
        return sequence;
    }

    public boolean isSnapshot() {
        return snapshot;
    }
}
