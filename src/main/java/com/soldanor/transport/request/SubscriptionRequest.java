package com.soldanor.transport.request;

import com.soldanor.buffer.Serialized;
import com.soldanor.io.buffer.Encodable;

/**
 * The keys a subscription's messages are sent under, and which of its fields are sent encoded.
 */
public class SubscriptionRequest {

    private final Encodable tableKey;
    private final Encodable subKey;
    private final Encodable itemKey;
    private final FieldInfo fieldInfo;

    /**
     * @param subKey the key of the item within a command table, or null
     * @param encoded per field, whether its value is sent encoded; null when none is
     */
    public SubscriptionRequest(String tableKey, String subKey, String itemKey, boolean[] encoded) {
        this.tableKey = new Encodable(tableKey);
        this.subKey = subKey == null ? null : new Encodable(subKey);
        this.itemKey = new Encodable(itemKey);
        this.fieldInfo = new FieldInfo(encoded);
    }

    public FieldInfo getFieldInfo() {
        return fieldInfo;
    }

    public Serialized getTableKey() {
        return tableKey;
    }

    public Encodable getSubKey() {
        return subKey;
    }

    public Serialized getItemKey() {
        return itemKey;
    }

    /** Which fields of the subscription are sent encoded. */
    public static class FieldInfo {

        private final boolean[] encoded;

        FieldInfo(boolean[] encoded) {
            this.encoded = encoded;
        }

        public boolean hasEncodedFields() {
            if (encoded != null) {
                for (boolean e : encoded) {
                    if (e) {
                        return true;
                    }
                }
            }
            return false;
        }

        public boolean isEncoded(int field) {
            return encoded != null && field < encoded.length && encoded[field];
        }
    }
}
