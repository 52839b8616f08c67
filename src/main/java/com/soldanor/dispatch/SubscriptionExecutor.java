/*
 * Starts an item's session for one listener's subscription, holding the session's lock so that
 * concurrent listeners start it only once; the mode and field-name flag only reach the debug log.
 */
package com.soldanor.dispatch;

import com.soldanor.data.subscription.Subscription;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.metadata.binding.ProviderException;
import com.soldanor.metadata.binding.ServiceException;

/**
 * Subscribes an item at its data provider for a listener, unless an earlier listener already did.
 */
class SubscriptionExecutor {

    void subscribe(UpdateListener listener, ItemSession session, Subscription subscription, Mode mode, boolean needsIterator)
            throws ProviderException, ServiceException {
        // The lock makes the ready check and the start one step, so two listeners cannot both find
        // the session not ready and start it twice.
        synchronized (session) {
            if (session.isReady()) {
                return;
            }
            if (Dispatcher.getLogger().isDebugEnabled()) {
                Dispatcher.getLogger().debug(subscription + " " + mode + " for " + listener.getName()
                        + (needsIterator ? ", with field names" : ""));
            }
            session.start();
            session.activate();
        }
    }
}
