package com.soldanor.data.subscription;

import com.soldanor.metadata.binding.ServiceException;

/**
 * A data provider as the dispatcher calls it to start and stop the flow of an item's events.
 */
public interface DataProvider {

    /**
     * Starts the item's events; the provider gives the handle back with each of them.
     */
    void subscribe(String item, Object handle, boolean needsIterator) throws ServiceException;

    /**
     * Stops the item's events. The user, session and handle may be null when the whole item is
     * released; {@code failed} tells that the item is dropped after a failure.
     */
    void unsubscribe(String user, String session, String item, Object handle, boolean failed) throws ServiceException;
}
