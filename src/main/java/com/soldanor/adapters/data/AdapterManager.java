package com.soldanor.adapters.data;

import com.soldanor.adapters.AdapterException;
import com.soldanor.adapters.failures.RequestFailedException;
import com.soldanor.metadata.binding.MalformedDataException;
import com.soldanor.subscription.ErrorType;
import com.soldanor.subscription.SubscriptionTable;
import com.soldanor.subscription.errors.UpdateRejectedException;
import com.soldanor.util.TextLine;

import java.util.Collection;

/**
 * What a session asks of a data adapter: to subscribe, attach and post to its tables, keep it
 * alive, close items, and hear of the errors found.
 */
public interface AdapterManager {

    void subscribe(SubscriptionTable table) throws UpdateRejectedException, AdapterException, RequestFailedException;

    void attach(SubscriptionTable table) throws AdapterException;

    void post(SubscriptionTable table, String frameText) throws MalformedDataException;

    void heartbeat(TextLine heartbeat) throws AdapterException;

    void close(Collection<String> items) throws AdapterException;

    void reject(ErrorType type);

    void reportError(String itemId, SubscriptionTable table, ErrorType type);
}
