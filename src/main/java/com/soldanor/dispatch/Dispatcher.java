package com.soldanor.dispatch;

import com.soldanor.adapters.binding.DataSet;
import com.soldanor.data.subscription.DataProvider;
import com.soldanor.data.subscription.Subscription;
import com.soldanor.init.Logger;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.metadata.binding.Schema;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the items that listeners subscribed to, one processor per item of each data provider,
 * and subscribes each item at its provider while it has listeners.
 */
public class Dispatcher {

    private static final Logger logger = Logger.forName(Dispatcher.class.getName());

    private static boolean needsIterator;

    private final ConcurrentHashMap<String, ItemRemoval.Entry> items = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, List<DispatchListener>> adapterListeners = new ConcurrentHashMap<>();
    private final SubscriptionExecutor executor = new SubscriptionExecutor();
    private final TaskRunner runner = new TaskRunner(Dispatcher.class.getSimpleName(), Runtime.getRuntime().availableProcessors());

    public Dispatcher() {
    }

    public static Dispatcher getInstance() {
        return DispatcherHolder.INSTANCE;
    }

    static Logger getLogger() {
        return logger;
    }

    /** Whether the data providers are asked for events that can list their field names. */
    static boolean needsIterator() {
        return needsIterator;
    }

    private static String keyOf(String adapter, String item) {
        return adapter + '\u0000' + item;
    }

    /** Adds a listener told of the dispatching of every item of the data provider. */
    public void addDispatchListener(String adapter, DispatchListener listener) {
        adapterListeners.computeIfAbsent(adapter, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    private ItemProcessor newProcessor(String adapter, DataProvider provider, String item, Mode mode) {
        ItemProcessor processor = new ItemProcessor(new Subscription(adapter, item), provider, mode);
        for (DispatchListener listener : adapterListeners.getOrDefault(adapter, Collections.emptyList())) {
            processor.addDispatchListener(listener);
        }
        return processor;
    }

    /** The processor of a subscribed item, or null. */
    public ItemProcessor lookupItem(String adapter, String item) {
        ItemRemoval.Entry entry = items.get(keyOf(adapter, item));
        return entry == null ? null : entry.processor;
    }

    /**
     * Adds a listener to an item and has the item subscribed at its provider if it is not yet.
     */
    public ItemProcessor subscribe(String adapter, DataProvider provider, String item, Mode mode, UpdateListener listener, String[] fields) {
        ItemRemoval.Entry entry;
        synchronized (items) {
            entry = items.computeIfAbsent(keyOf(adapter, item),
                    k -> new ItemRemoval.Entry(item, provider, newProcessor(adapter, provider, item, mode)));
            entry.processor.addListener(listener, fields);
        }
        runner.execute(new SubscribeTask(this, executor, listener, entry.processor, entry.processor.getSubscription(), mode));
        return entry.processor;
    }

    /**
     * Removes a listener from an item; the item that has none left is unsubscribed at its provider.
     */
    public void unsubscribe(String adapter, String item, UpdateListener listener) {
        ItemRemoval.Entry entry;
        synchronized (items) {
            entry = items.get(keyOf(adapter, item));
            if (entry == null || !entry.processor.removeListener(listener)) {
                return;
            }
            items.remove(keyOf(adapter, item));
        }
        release(entry);
    }

    /** Removes every listener of an item and has the item unsubscribed at its provider. */
    public void close(String adapter, String item) {
        ItemRemoval.Entry entry = items.remove(keyOf(adapter, item));
        if (entry != null) {
            release(entry);
        }
    }

    private void release(ItemRemoval.Entry entry) {
        entry.processor.close();
        runner.execute(new UnsubscribeTask(new ItemRemoval(entry)));
    }

    /**
     * Whether the item can be dispatched in the given mode beside its current subscriptions; the
     * item is looked up under the name of the provider that serves the data adapter.
     */
    public boolean supportsMode(String item, Schema schema, Mode mode) {
        ItemProcessor processor = lookupItem(((DataSet) schema).provider.getName(), item);
        if (processor == null || processor.getMode() == mode) {
            return true;
        }
        return processor.getMode() != Mode.COMMAND && mode != Mode.COMMAND;
    }

    /**
     * The most updates a second that the item's source sends, or 0 when the source sets no limit;
     * the providers of this dispatcher set none.
     */
    public double getSourceFrequency(String item, Schema schema) {
        return 0.0;
    }
}
