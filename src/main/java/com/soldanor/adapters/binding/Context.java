package com.soldanor.adapters.binding;

import com.soldanor.items.model.Subscriber;
import com.soldanor.metadata.binding.ProviderBinding;

/**
 * An adapter set, by name, in which data adapter names are resolved; as a {@link Subscriber} it
 * is the set as the subscriptions of its data adapters see it: checked by its metadata provider
 * for the user of the session that subscribes (none for the set itself), with every mode allowed.
 */
public class Context implements Subscriber {

    public final String name;
    private final Object user;

    public Context(String name) {
        this(name, null);
    }

    /** The adapter set as the given user of a session reaches it. */
    public Context(String name, Object user) {
        this.name = name;
        this.user = user;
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
        return user;
    }

    @Override
    public String toString() {
        return name;
    }
}
