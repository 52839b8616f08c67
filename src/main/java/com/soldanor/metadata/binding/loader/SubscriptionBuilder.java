package com.soldanor.metadata.binding.loader;

import com.soldanor.metadata.binding.Binding;
import com.soldanor.metadata.binding.ItemEntry;
import com.soldanor.metadata.binding.Locator;
import com.soldanor.metadata.binding.MetadataName;

/**
 * Builds the binding of one configured adapter set, whose providers the batch creates.
 */
public class SubscriptionBuilder {

    private final String id;
    private final Batch batch;
    private final boolean simplified;
    private final Binding binding = new Binding(false);

    private SubscriptionBuilder(String id, Batch batch, boolean simplified) {
        this.id = id;
        this.batch = batch;
        this.simplified = simplified;
    }

    public static SubscriptionBuilder create(String id, Batch batch, boolean simplified) {
        return new SubscriptionBuilder(id, batch, simplified);
    }

    public Binding getBinding() {
        return binding;
    }

    public Integer getKey() {
        return binding.getKey();
    }

    public boolean isSimplified() {
        return simplified;
    }

    public Batch getMetadataBatch() {
        return batch;
    }

    public Batch getDataBatch() {
        return batch;
    }

    public void attach(MetadataCallback callback, MetadataName name) {
        binding.bindMetadata(callback, name);
    }

    public void attachData(DataCallback callback, Locator locator) {
        binding.bindData(callback, locator);
    }

    public void addLink(String name, ItemEntry entry) {
        binding.link(name, entry);
    }
}
