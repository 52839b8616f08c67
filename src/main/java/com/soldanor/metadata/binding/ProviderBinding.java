/*
 * Declares the questions the subscription checks put to an adapter set's metadata provider for a
 * user: the items of a group, the fields of a schema, and, for each item of a data adapter,
 * whether a mode or filter is allowed, whether it is a command item, and its allowed buffer size
 * and maximum frequency.
 */
package com.soldanor.metadata.binding;

import com.soldanor.interfaces.metadata.ItemsException;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.interfaces.metadata.SchemaException;

/**
 * The metadata provider of an adapter set, as the subscription checks call it for a user.
 */
public interface ProviderBinding {

    String[] getItems(Object user, String adapterSet, String group, String dataAdapter) throws ItemsException;

    String[] getSchema(Object user, String adapterSet, String group, String dataAdapter, String schema)
            throws ItemsException, SchemaException;

    boolean isModeAllowed(Object user, String item, String dataAdapter, Mode mode);

    boolean isFilterAllowed(Object user, String item, String dataAdapter, String filter);

    boolean isCommandItem(Object user, String item, String dataAdapter);

    int getAllowedBufferSize(Object user, String item, String dataAdapter);

    double getAllowedMaxFrequency(Object user, String item, String dataAdapter);
}
