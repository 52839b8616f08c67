package com.soldanor.metadata.binding.loader;

import java.io.File;

/**
 * The metadata provider of an adapter set when the pump serves its requests.
 */
public class RequestCallback extends MetadataCallback {

    public RequestCallback(ProviderLoader loader, ItemDescriptor descriptor, File dir, Tracker tracker,
            Tracker extraTracker, Batch batch) {
        super(loader, descriptor, dir, tracker, extraTracker, batch);
    }
}
