package com.soldanor.metadata.binding.loader;

import com.soldanor.dispatch.Dispatcher;
import com.soldanor.dispatch.ItemProcessor;
import com.soldanor.dispatch.ItemUpdateDispatcher;
import com.soldanor.init.Logger;
import com.soldanor.interfaces.data.DataProvider;
import com.soldanor.interfaces.data.DataProviderException;
import com.soldanor.interfaces.data.FailureException;
import com.soldanor.interfaces.data.SmartDataProvider;
import com.soldanor.interfaces.data.SubscriptionException;
import com.soldanor.jmx.DataAdapter;
import com.soldanor.metadata.binding.Locator;
import com.soldanor.metadata.binding.RegistrationException;
import com.soldanor.metadata.binding.ServiceException;
import com.soldanor.monitoring.MBeanLocator;
import com.soldanor.scheduling.Log;

import java.io.File;
import java.util.Collections;
import java.util.Map;

/**
 * A data provider of an adapter set or item: given, or created by the batch from its
 * configuration entry and then initialised, and monitored. It is the provider's listener, whose
 * events go to the items the dispatcher holds under its name, and the dispatcher subscribes and
 * unsubscribes the items at the provider through it.
 */
public class DataCallback extends ItemUpdateDispatcher implements com.soldanor.data.subscription.DataProvider {

    private final String name;
    private final ItemDescriptor descriptor;
    private final File dir;
    private DataProvider provider;
    private Map<String, String> parameters = Collections.emptyMap();

    public DataCallback(ProviderLoader loader, DataProvider provider, String name, Log scheduler) {
        super(name, scheduler);
        this.provider = provider;
        this.name = name;
        this.descriptor = null;
        this.dir = null;
        provider.setListener(this);
    }

    public DataCallback(ProviderLoader loader, ItemDescriptor descriptor, Locator locator, File dir, Tracker tracker,
            Tracker extraTracker, Batch batch) {
        super(locator.toString(), loader.callbackContext);
        this.name = locator.toString();
        this.descriptor = descriptor;
        this.dir = dir;
        batch.add(() -> {
            this.provider = (DataProvider) DataBinder.create(descriptor.spec, tracker);
            this.provider.setListener(this);
        });
    }

    public DataProvider getProvider() {
        return provider;
    }

    public String getName() {
        return name;
    }

    /** The parameters the provider was initialised with. */
    public Map<String, String> getParameters() {
        return parameters;
    }

    public void init(Logger log) throws RegistrationException {
        if (descriptor != null) {
            try {
                parameters = DataBinder.paramsOf(descriptor.spec);
                provider.init(parameters, dir);
            } catch (DataProviderException e) {
                throw new RegistrationException(name, e);
            }
        }
        DataAdapter adapter = new DataAdapter(name);
        MBeanLocator.register(adapter);
        Dispatcher.getInstance().addDispatchListener(name, adapter.getListener());
    }

    @Override
    protected ItemProcessor lookupItem(String item) {
        return Dispatcher.getInstance().lookupItem(name, item);
    }

    /**
     * Subscribes the item at the provider; when the provider has no snapshot for it, the item's
     * snapshot is ended at once, before its first event.
     */
    @Override
    public void subscribe(String item, Object handle, boolean needsIterator) throws ServiceException {
        try {
            if (!provider.isSnapshotAvailable(item)) {
                smartEndOfSnapshot(handle);
            }
            if (provider instanceof SmartDataProvider) {
                ((SmartDataProvider) provider).subscribe(item, handle, needsIterator);
            } else {
                provider.subscribe(item, needsIterator);
            }
        } catch (SubscriptionException | FailureException e) {
            throw failed(item, e);
        }
    }

    @Override
    public void unsubscribe(String user, String session, String item, Object handle, boolean failed)
            throws ServiceException {
        try {
            provider.unsubscribe(item);
        } catch (SubscriptionException | FailureException e) {
            throw failed(item, e);
        }
    }

    private ServiceException failed(String item, Exception cause) {
        ServiceException failure = new ServiceException(name + ": " + item + ": " + cause.getMessage());
        failure.initCause(cause);
        return failure;
    }
}
