package com.soldanor.adapters.binding;

import com.soldanor.metadata.binding.loader.MetadataCallback;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Knows the data adapters and the metadata provider of each adapter set.
 */
public final class MetadataProvider {

    private static final MetadataProvider instance = new MetadataProvider();

    private final ConcurrentHashMap<String, ConcurrentHashMap<String, DataSet>> dataSets = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, MetadataCallback> providers = new ConcurrentHashMap<>();

    private MetadataProvider() {
    }

    public static MetadataProvider getInstance() {
        return instance;
    }

    public void register(DataSet dataSet) {
        dataSets.computeIfAbsent(dataSet.context.name, k -> new ConcurrentHashMap<>()).put(dataSet.name, dataSet);
    }

    /** The data adapter of the adapter set, or null when it has none of that name. */
    public DataSet getDataSet(Context context, String name) {
        ConcurrentHashMap<String, DataSet> set = dataSets.get(context.name);
        return set == null ? null : set.get(name);
    }

    public void register(Context context, MetadataCallback provider) {
        providers.put(context.name, provider);
    }

    /** The metadata provider of the adapter set, or null when there is no such set. */
    public MetadataCallback getProvider(Context context) {
        return providers.get(context.name);
    }
}
