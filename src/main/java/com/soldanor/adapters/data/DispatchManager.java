package com.soldanor.adapters.data;

import com.soldanor.adapters.binding.DataSet;
import com.soldanor.dispatch.Dispatcher;
import com.soldanor.init.Logger;
import com.soldanor.metadata.binding.MalformedDataException;
import com.soldanor.subscription.ErrorType;
import com.soldanor.subscription.SubscriptionTable;
import com.soldanor.subscription2.Item;
import com.soldanor.subscription2.Table;
import com.soldanor.util.TextLine;

import java.util.Collection;

/**
 * What the sessions ask of a data adapter, done at the dispatcher: each item of a subscribed
 * table listens to the item of the provider of the table's own data adapter, under the provider's name.
 */
public class DispatchManager implements AdapterManager {

    private static final Logger log = Logger.forName(DispatchManager.class.getName());

    private final DataSet dataSet;

    public DispatchManager(DataSet dataSet) {
        this.dataSet = dataSet;
    }

    @Override
    public void subscribe(SubscriptionTable table) {
        for (Table t : table.tables()) {
            if (t.getFields() == null) {
                continue;
            }
            DataSet adapter = (DataSet) t.getSchemaName();
            for (Item item : t.getFields()) {
                Dispatcher.getInstance().subscribe(adapter.provider.getName(), adapter.provider,
                        item.getDescriptor().name, t.getMode(), item, t.getItems());
            }
        }
    }

    /** A table whose updates are sent as they come keeps nothing at the adapter before it is subscribed. */
    @Override
    public void attach(SubscriptionTable table) {
    }

    /** The providers take no frames from clients. */
    @Override
    public void post(SubscriptionTable table, String frameText) throws MalformedDataException {
        throw new MalformedDataException("Data adapter " + dataSet.name + " takes no posted frames");
    }

    /** The providers need no heartbeat to keep their items. */
    @Override
    public void heartbeat(TextLine heartbeat) {
    }

    /** Closes the named items for every session that subscribed to them. */
    @Override
    public void close(Collection<String> items) {
        for (String item : items) {
            Dispatcher.getInstance().close(dataSet.provider.getName(), item);
        }
    }

    @Override
    public void reject(ErrorType type) {
        log.warn("Data adapter " + dataSet.name + " rejected a request: " + type);
    }

    @Override
    public void reportError(String itemId, SubscriptionTable table, ErrorType type) {
        log.warn("Data adapter " + dataSet.name + ", item " + itemId + ": " + type);
    }
}
