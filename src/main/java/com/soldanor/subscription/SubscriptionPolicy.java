package com.soldanor.subscription;

import com.soldanor.metadata.binding.ResourceId;

/**
 * What a stream subscription may reach: any item, or only those of the resource it names.
 */
public final class SubscriptionPolicy {

    private final ResourceId resource;
    private final boolean any;

    public SubscriptionPolicy(ResourceId resource, boolean any) {
        this.resource = resource;
        this.any = any;
    }

    public boolean allowsAny() {
        return any;
    }

    /** The resource the subscription draws on. */
    public ResourceId resource() {
        return resource;
    }
}
