package com.soldanor.interfaces.data;

import java.util.Iterator;

/**
 * An update of an item, sent by a data adapter: its field values by name.
 */
public interface ItemEvent {

    /** The names of the fields the event carries, or null when they cannot be listed. */
    Iterator getNames();

    Object getValue(String name);
}
