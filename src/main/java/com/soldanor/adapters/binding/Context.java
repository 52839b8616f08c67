package com.soldanor.adapters.binding;

import com.soldanor.items.model.Subscriber;
import com.soldanor.metadata.binding.ProviderBinding;

/**
 * An adapter set, by name, in which data adapter names are resolved; as a {@link Subscriber} it
 * is the set as the subscriptions of its data adapters see it: checked by its metadata provider,
 * with no user of its own, and with every mode allowed.
 */
public class Context implements Subscriber {

    public final String name;

    public Context(String name) {
        this.name = name;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean allowsRawMode() {
        return true;
    }

    @Override
    public ProviderBinding getProvider() {
        return MetadataProvider.getInstance().getProvider(this);
    }

    @Override
    public Object getUser() {
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
