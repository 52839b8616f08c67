package com.soldanor.interfaces.data;

/**
 * An update of an item whose fields are read by index, from 0 to the maximum index.
 */
public interface IndexedItemEvent {

    int getMaximumIndex();

    /** The name of the field at the index, or null when there is none. */
    String getName(int index);

    Object getValue(int index);
}
