package com.soldanor.adapters.binding;

import com.soldanor.adapters.AdapterException;
import com.soldanor.adapters.data.AdapterInfo;
import com.soldanor.adapters.data.AdapterManager;
import com.soldanor.adapters.data.DispatchManager;
import com.soldanor.adapters.data.Presets;
import com.soldanor.items.model.Subscriber;
import com.soldanor.metadata.binding.Kernel;
import com.soldanor.metadata.binding.Schema;
import com.soldanor.metadata.binding.loader.DataCallback;
import com.soldanor.session.RequestContext;

/**
 * A data adapter resolved in an adapter set, with the loaded provider that serves it; it is the
 * data adapter that session requests reach by name. Its items are not scoped to a session: a
 * close request closes them for every session.
 */
public class DataSet extends Schema implements RequestContext.DataAdapter {

    public final Context context;
    public final DataCallback provider;
    private final AdapterManager manager = new DispatchManager(this);

    public DataSet(Context context, String name, DataCallback provider) {
        super(name);
        this.context = context;
        this.provider = provider;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public AdapterInfo getInfo() {
        return new AdapterInfo(provider.getParameters(), false);
    }

    /** Fails when the provider has not started. */
    @Override
    public void activate() throws AdapterException {
        if (!Kernel.getInstance().lookup(this).isStarted()) {
            throw new AdapterException(Presets.REFUSED.create(), "Data adapter not started", name);
        }
    }

    @Override
    public AdapterManager getManager() {
        return manager;
    }

    /** The adapter set, as the subscriptions to this data adapter are checked in it. */
    @Override
    public Subscriber getContext() {
        return context;
    }
}
