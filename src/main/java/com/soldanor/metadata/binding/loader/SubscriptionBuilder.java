/*
 * Collects one adapter set's binding: metadata and data callbacks and named item links go straight
 * into a Binding made with the builder, which getBinding and getKey expose.
 */
package com.soldanor.metadata.binding.loader;

import com.soldanor.metadata.binding.Binding;
import com.soldanor.metadata.binding.ItemEntry;
import com.soldanor.metadata.binding.Locator;
import com.soldanor.metadata.binding.MetadataName;

/**
 * Builds the binding of one configured adapter set, whose providers the batch creates.
 */
public class SubscriptionBuilder {

    private final Batch batch;
    private final Binding binding = new Binding(false);

    private SubscriptionBuilder(Batch batch) {
        this.batch = batch;
    }

    public static SubscriptionBuilder create(String id, Batch batch, boolean simplified) {
        return new SubscriptionBuilder(batch);
    }

    public Binding getBinding() {
        return binding;
    }

    public Integer getKey() {
        return binding.getKey();
    }

    public Batch getMetadataBatch() {
        return batch;
    }

    /**
     * The data batch is the same object as the metadata batch, so providers of both kinds are
     * created by the one batch given to create.
     */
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
