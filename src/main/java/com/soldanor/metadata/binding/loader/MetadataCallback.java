package com.soldanor.metadata.binding.loader;

import com.soldanor.init.Logger;
import com.soldanor.interfaces.metadata.MetadataProvider;
import com.soldanor.interfaces.metadata.MetadataProviderException;
import com.soldanor.jmx.AdapterSet;
import com.soldanor.metadata.binding.BindingErrors.Fault;
import com.soldanor.metadata.binding.MetadataProviderBinder;
import com.soldanor.metadata.binding.RegistrationException;
import com.soldanor.monitoring.MBeanLocator;

import java.io.File;

/**
 * The metadata provider of an adapter set or item: given, or created by the batch from its
 * configuration entry, then initialised, bound and monitored.
 */
public class MetadataCallback {

    private final String name;
    private final ItemDescriptor descriptor;
    private final File dir;
    private MetadataProvider provider;
    private MetadataProviderBinder binder;

    public MetadataCallback(ProviderLoader loader, MetadataProvider provider, String name, boolean builtIn) {
        this.provider = provider;
        this.name = name;
        this.descriptor = null;
        this.dir = null;
    }

    public MetadataCallback(ProviderLoader loader, ItemDescriptor descriptor, File dir, Tracker tracker,
            Tracker extraTracker, Batch batch) {
        this.name = descriptor.id;
        this.descriptor = descriptor;
        this.dir = dir;
        batch.add(() -> this.provider = (MetadataProvider) DataBinder.create(descriptor.spec, tracker));
    }

    public MetadataProvider getProvider() {
        return provider;
    }

    public void init(Logger log) throws RegistrationException {
        try {
            if (descriptor != null) {
                provider.init(DataBinder.paramsOf(descriptor.spec), dir.getPath());
            }
            if (provider != null) {
                binder = new MetadataProviderBinder(provider, name, log);
            }
            MBeanLocator.register(new AdapterSet(name));
        } catch (MetadataProviderException | Fault e) {
            throw new RegistrationException(name, e);
        }
    }
}
