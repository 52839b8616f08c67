/*
 * Wraps one metadata provider for an adapter set. The provider is either handed in, or made by a
 * deferred batch task from an item descriptor using a tracker's classes. init must follow that
 * creation: it initialises a descriptor-made provider with its parameters and directory, builds
 * the binder that notifyUser consults, and registers an AdapterSet bean under the name. Session
 * checks then go to the provider, item and schema lookups are passed to it with the user cast to
 * String, and the permission queries answer with fixed values.
 */
package com.soldanor.metadata.binding.loader;

import com.soldanor.init.Logger;
import com.soldanor.interfaces.metadata.AccessException;
import com.soldanor.interfaces.metadata.CreditsException;
import com.soldanor.interfaces.metadata.ItemsException;
import com.soldanor.interfaces.metadata.MetadataProvider;
import com.soldanor.interfaces.metadata.MetadataProviderAdapter;
import com.soldanor.interfaces.metadata.MetadataProviderException;
import com.soldanor.interfaces.metadata.NotificationException;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.interfaces.metadata.SchemaException;
import com.soldanor.jmx.AdapterSet;
import com.soldanor.metadata.binding.BindingErrors.Fault;
import com.soldanor.metadata.binding.MetadataProviderBinder;
import com.soldanor.metadata.binding.MethodId;
import com.soldanor.metadata.binding.ProviderBinding;
import com.soldanor.metadata.binding.ProviderSpec;
import com.soldanor.metadata.binding.RegistrationException;
import com.soldanor.monitoring.MBeanLocator;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * The metadata provider of an adapter set or item: given, or created by the batch from its
 * configuration entry, then initialised, bound and monitored. The subscriptions and sessions of
 * the adapter set reach the provider through it; its provider declares no limits of its own for
 * modes, filters, command items, buffers or frequencies, so those checks let every request pass.
 */
public class MetadataCallback implements ProviderBinding {

    /**
     * The descriptor's id, or the name given; used for the binder, the AdapterSet bean and as the
     * message of each wrapped failure.
     */
    private final String name;
    /**
     * Null for a given provider; init uses this to decide whether the provider gets its init call.
     */
    private final ItemDescriptor descriptor;
    private final File dir;
    /**
     * Not final because the batch task assigns it after construction; it stays null until that
     * task runs.
     */
    private MetadataProvider provider;
    /**
     * Set only by init, so notifyUser needs init to have run first.
     */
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
        // Creation waits for the batch, so init must come after the batch has run this task. The
        // cast makes a spec whose class is not a MetadataProvider fail here with a
        // ClassCastException.
        batch.add(() -> this.provider = (MetadataProvider) DataBinder.create(descriptor.spec, tracker));
    }

    public MetadataProvider getProvider() {
        return provider;
    }

    public void init(Logger log) throws RegistrationException {
        try {
            if (descriptor != null) {
                // Only providers created from a descriptor are initialised here, with the spec's
                // parameters and the adapter directory path; a given provider gets no init call.
                provider.init(DataBinder.paramsOf(descriptor.spec), dir.getPath());
            }
            binder = provider != null ? new MetadataProviderBinder(provider, name, log) : new MetadataProviderBinder();
            MBeanLocator.register(new AdapterSet(name));
        } catch (MetadataProviderException | Fault e) {
            // Both a provider failure and a binding fault become a registration failure for this
            // adapter set's name, with the original kept as cause.
            throw new RegistrationException(name, e);
        }
    }

    /**
     * Checks a user with the headers of the request that opens the session, through the form of
     * the method that the provider implements.
     */
    public void notifyUser(String user, String password, Map headers) throws AccessException, CreditsException {
        // Three forms are tried in order: the binder's reflective handler when the provider
        // implements the header-taking method, then the adapter's header-taking overload, then the
        // plain call that drops the headers. With no provider the method returns without any
        // check.
        if (binder.hasMethod(MethodId.NOTIFY_USER)) {
            try {
                binder.createHandler().invoke(ProviderSpec.class.getMethod("notifyUser", String.class, String.class,
                        Map.class), user, password, headers);
            } catch (InvocationTargetException e) {
                // The reflective call wraps the provider's exceptions, so the two declared ones
                // are unwrapped and rethrown as they are; any other cause becomes an
                // IllegalStateException naming the adapter set.
                if (e.getCause() instanceof AccessException) {
                    throw (AccessException) e.getCause();
                }
                if (e.getCause() instanceof CreditsException) {
                    throw (CreditsException) e.getCause();
                }
                throw new IllegalStateException(name, e.getCause());
            } catch (ReflectiveOperationException e) {
                // A missing method or a failed reflective access is also reported as an
                // IllegalStateException.
                throw new IllegalStateException(name, e);
            }
        } else if (provider instanceof MetadataProviderAdapter) {
            ((MetadataProviderAdapter) provider).notifyUser(user, password, headers);
        } else if (provider != null) {
            provider.notifyUser(user, password);
        }
    }

    /** Asks the provider to let a session of the user open. */
    public void notifyNewSession(String user, String sessionId, Map clientContext)
            throws CreditsException, NotificationException {
        // A null provider lets every session open.
        if (provider != null) {
            provider.notifyNewSession(user, sessionId, clientContext);
        }
    }

    @Override
    public String[] getItems(Object user, String adapterSet, String group, String dataAdapter) throws ItemsException {
        // The user is cast to String and the data adapter name is not passed on; a user that is
        // not a String fails with a ClassCastException.
        return provider.getItems((String) user, adapterSet, group);
    }

    @Override
    public String[] getSchema(Object user, String adapterSet, String group, String dataAdapter, String schema)
            throws ItemsException, SchemaException {
        // As in getItems, the user is cast and the data adapter is dropped.
        return provider.getSchema((String) user, adapterSet, group, schema);
    }

    @Override
    public boolean isModeAllowed(Object user, String item, String dataAdapter, Mode mode) {
        return true;
    }

    @Override
    public boolean isFilterAllowed(Object user, String item, String dataAdapter, String filter) {
        return true;
    }

    @Override
    public boolean isCommandItem(Object user, String item, String dataAdapter) {
        return false;
    }

    @Override
    public int getAllowedBufferSize(Object user, String item, String dataAdapter) {
        return 0;
    }

    @Override
    public double getAllowedMaxFrequency(Object user, String item, String dataAdapter) {
        return 0.0;
    }
}
