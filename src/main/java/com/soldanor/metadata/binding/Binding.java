package com.soldanor.metadata.binding;

import com.soldanor.init.Logger;
import com.soldanor.metadata.binding.loader.DataCallback;
import com.soldanor.metadata.binding.loader.MetadataCallback;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An adapter set: its metadata provider, its data providers and the items it links to; each
 * binding has a key of its own that its data providers are located by.
 */
public class Binding {

    private static final AtomicInteger keys = new AtomicInteger();

    private final Integer key = keys.incrementAndGet();
    private final Map<String, MetadataCallback> metadata = new LinkedHashMap<>();
    private final Map<Locator, DataCallback> data = new LinkedHashMap<>();
    private final Map<String, ItemEntry> links = new LinkedHashMap<>();

    public Binding(boolean builtIn) {
    }

    public Integer getKey() {
        return key;
    }

    /** Ready once a metadata provider is bound. */
    public boolean isReady() {
        return !metadata.isEmpty();
    }

    public boolean containsName(String name) {
        return links.containsKey(name) || data.containsKey(Locator.of(key, name));
    }

    public void bindMetadata(MetadataCallback callback, MetadataName name) {
        metadata.put(name.toString(), callback);
    }

    public void bindData(DataCallback callback, Locator locator) {
        data.put(locator, callback);
    }

    public void link(String name, ItemEntry entry) {
        links.put(name, entry);
    }

    public Map<Locator, DataCallback> getData() {
        return data;
    }

    /** The metadata provider of the adapter set, or null before one is bound. */
    public MetadataCallback getMetadata() {
        return metadata.isEmpty() ? null : metadata.values().iterator().next();
    }

    /** The items of their own that the adapter set reaches by name. */
    public Map<String, ItemEntry> getLinks() {
        return links;
    }

    /** Initialises the providers that the configuration made, after the batch has created them. */
    public void init(Logger log) throws RegistrationException, BindingException {
        for (MetadataCallback callback : metadata.values()) {
            callback.init(log);
        }
        for (DataCallback callback : data.values()) {
            callback.init(log);
        }
    }

    public static void startItem(ItemEntry entry, Logger log) throws RegistrationException, BindingException {
        entry.getMetadata().init(log);
        entry.getData().init(log);
    }
}
