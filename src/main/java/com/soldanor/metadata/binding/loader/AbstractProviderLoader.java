package com.soldanor.metadata.binding.loader;

import com.soldanor.init.Logger;
import com.soldanor.metadata.StreamingContext;
import com.soldanor.scheduling.Log;

/**
 * What the adapter loader shares with its callbacks: the context, the scheduler their calls run
 * on, the tracker of the server's own classes and the names of the pump's source and listener.
 */
public abstract class AbstractProviderLoader {

    static final Tracker baseTracker = new Tracker("base", AbstractProviderLoader.class.getClassLoader());

    final Log callbackContext;
    final String pumpSourceName = "PUMP";
    final String pumpListenerName = "PUMP_LISTENER";

    protected AbstractProviderLoader(StreamingContext context, Log scheduler, Logger log) {
        this.callbackContext = scheduler;
    }
}
