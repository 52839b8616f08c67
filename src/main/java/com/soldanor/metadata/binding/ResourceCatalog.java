package com.soldanor.metadata.binding;

import com.soldanor.common.info.ResourceInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The resources that subscriptions draw on, by name; each is known, as an outside resource of its
 * name, from its first lookup.
 */
public final class ResourceCatalog {

    private static final ResourceCatalog instance = new ResourceCatalog();

    private final Map<String, ResourceInfo> resources = new ConcurrentHashMap<>();

    private ResourceCatalog() {
    }

    public static ResourceCatalog instance() {
        return instance;
    }

    public ResourceInfo lookup(ResourceId id) {
        return resources.computeIfAbsent(id.name, name -> new ResourceInfo(name, false));
    }
}
