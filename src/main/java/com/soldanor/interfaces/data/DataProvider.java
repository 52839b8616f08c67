package com.soldanor.interfaces.data;

import java.io.File;
import java.util.Map;

/**
 * A data provider of an adapter set: it is initialised with its parameters and directory, is
 * given the listener for its events, and starts and stops the flow of an item on request.
 */
public interface DataProvider {

    void init(Map params, File configDir) throws DataProviderException;

    void setListener(ItemEventListener listener);

    void subscribe(String itemName, boolean needsIterator) throws SubscriptionException, FailureException;

    void unsubscribe(String itemName) throws SubscriptionException, FailureException;

    boolean isSnapshotAvailable(String itemName) throws SubscriptionException;
}
