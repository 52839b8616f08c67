package com.soldanor.dispatch;

/**
 * What is known of the item and field a value belongs to when a difference is computed.
 */
public interface ItemMeta {
}
