package com.soldanor.adapters.metadata;

import com.soldanor.interfaces.metadata.ItemsException;
import com.soldanor.interfaces.metadata.MetadataProviderAdapter;
import com.soldanor.interfaces.metadata.SchemaException;

/**
 * A metadata provider whose group and schema names are the space-separated lists of the item and
 * field names themselves.
 */
public class LiteralBasedProvider extends MetadataProviderAdapter {

    @Override
    public String[] getItems(String user, String sessionId, String group) throws ItemsException {
        return split(group);
    }

    @Override
    public String[] getSchema(String user, String sessionId, String group, String schema)
            throws ItemsException, SchemaException {
        return split(schema);
    }

    private static String[] split(String names) {
        String trimmed = names.trim();
        return trimmed.isEmpty() ? new String[0] : trimmed.split("\\s+");
    }
}
