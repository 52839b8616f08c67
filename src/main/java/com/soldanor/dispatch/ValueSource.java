package com.soldanor.dispatch;

/**
 * The values of an update, read by field name.
 */
interface ValueSource {

    Object getValue(String name);
}
