package com.soldanor.metadata.binding;

import com.soldanor.metadata.binding.loader.DataCallback;
import com.soldanor.metadata.binding.loader.MetadataCallback;

/**
 * An item that has providers of its own: its data and metadata callbacks and where it is found.
 */
public class ItemEntry {

    private final DataCallback data;
    private final MetadataCallback metadata;

    public ItemEntry(DataCallback data, MetadataCallback metadata, Locator locator) {
        this.data = data;
        this.metadata = metadata;
    }

    public DataCallback getData() {
        return data;
    }

    public MetadataCallback getMetadata() {
        return metadata;
    }
}
