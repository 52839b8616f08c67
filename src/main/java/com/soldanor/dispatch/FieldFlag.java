package com.soldanor.dispatch;

/**
 * A property that the fields of an update may be selected by: {@code DIFF} marks the fields
 * that have a diff order declared.
 */
enum FieldFlag {
    DIFF
}
