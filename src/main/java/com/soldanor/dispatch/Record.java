package com.soldanor.dispatch;

import com.soldanor.util.TextLine;

/**
 * A set of field values read by field name.
 */
public interface Record {

    /** The value of the field, or null when the record has none. */
    TextLine getField(String name);
}
