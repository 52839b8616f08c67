package com.soldanor.interfaces.data;

import java.util.Enumeration;

/**
 * An update of an item in the older form, whose field names are listed as an enumeration.
 */
public interface OldItemEvent {

    /** The names of the fields the event carries, or null when they cannot be listed. */
    Enumeration getNames();

    Object getValue(String name);
}
