package com.soldanor.dispatch;

import com.soldanor.buffer.CodecTables;
import com.soldanor.data.subscription.DataProvider;
import com.soldanor.data.subscription.Subscription;
import com.soldanor.diff.SnapshotSender;
import com.soldanor.interfaces.data.DiffAlgorithm;
import com.soldanor.interfaces.data.IndexedItemEvent;
import com.soldanor.interfaces.data.ItemEvent;
import com.soldanor.interfaces.data.OldItemEvent;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.metadata.binding.DuplicateException;
import com.soldanor.metadata.binding.ProviderException;
import com.soldanor.metadata.binding.RejectedException;
import com.soldanor.metadata.binding.ServiceException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One item of a data provider: it turns the provider's events into item updates, numbered in
 * order, keeps the fields its listeners asked for, and hands each update to every listener.
 */
public class ItemProcessor implements ItemSession {

    /** The state of the item that a listener joining it later gets as its snapshot. */
    private static final class State extends ItemUpdate {
        State(Subscription subscription, long sequence, Mode mode, Map<String, CodecTables> fields) {
            super(subscription, sequence, true, mode);
            fields.forEach(this::setField);
        }
    }

    /** Marks the end, or the clearing, of the item's snapshot among its updates. */
    public static final class SnapshotMarker extends ItemUpdate {
        public final boolean clear;

        SnapshotMarker(Subscription subscription, long sequence, Mode mode, boolean clear) {
            super(subscription, sequence, !clear, mode);
            this.clear = clear;
        }
    }

    private final Subscription subscription;
    private final DataProvider provider;
    private final Mode mode;
    private final ItemReference reference;
    private final UpdateTarget view = new GroupView(this);
    private final ItemContext context = new ItemContext();
    /** The fields the listeners asked for; replaced, never changed, so that each update may keep it. */
    private volatile HashMap<String, Integer> schema = new HashMap<>();
    private final ReferenceCounter subscriptions = new ReferenceCounter(16);
    private final ConcurrentLinkedQueue<ItemUpdate> activeTasks = new ConcurrentLinkedQueue<>();
    private final CopyOnWriteArrayList<DispatchListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, SelectionNode> diffOrders = new ConcurrentHashMap<>();
    /** The rows of the item's snapshot: by number, or the current one of each key (COMMAND). */
    private final Map<Object, ItemUpdate> rows = new ConcurrentHashMap<>();
    /** The fields merged from the updates (MERGE), or those of the last one (DISTINCT). */
    private final Map<String, CodecTables> state = new LinkedHashMap<>();
    private long sequence;
    private volatile boolean ready;
    private volatile boolean snapshotEnded;
    private volatile boolean closed;

    public ItemProcessor(Subscription subscription, DataProvider provider, Mode mode) {
        this.subscription = subscription;
        this.provider = provider;
        this.mode = mode;
        this.reference = new ItemReference(subscription.getItemName(), this);
    }

    static void dispatchUpdate(ItemProcessor processor, ItemUpdate update, boolean fromSource) {
        processor.activeTasks.add(update);
        try {
            processor.subscriptions.dispatch(update);
            for (DispatchListener listener : processor.listeners) {
                listener.onDispatch();
            }
        } finally {
            processor.activeTasks.remove(update);
            if (processor.activeTasks.isEmpty()) {
                for (DispatchListener listener : processor.listeners) {
                    listener.onIdle();
                }
            }
        }
    }

    static ReferenceCounter getSubscriptions(ItemProcessor processor) {
        return processor.subscriptions;
    }

    static ConcurrentLinkedQueue<ItemUpdate> getActiveTasks(ItemProcessor processor) {
        return processor.activeTasks;
    }

    static int getListenerCount(ItemProcessor processor) {
        return processor.listeners.size();
    }

    /** The processor a handle stands for, or null once the item is closed. */
    static ItemProcessor forReference(ItemReference reference) {
        ItemProcessor processor = reference.processor;
        return processor == null || processor.isClosed() ? null : processor;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public Mode getMode() {
        return mode;
    }

    public ItemReference getReference() {
        return reference;
    }

    public void addDispatchListener(DispatchListener listener) {
        listeners.add(listener);
    }

    public void removeDispatchListener(DispatchListener listener) {
        listeners.remove(listener);
    }

    /**
     * Adds a listener of the item, which takes the given fields of its updates; a listener that
     * wants the snapshot of an item already subscribed at its provider is given the item's state
     * and rows, and the end of the snapshot once the provider has ended it; the rows are given
     * consecutive numbers, the last of them, or the end, bearing the item's last number.
     */
    public synchronized void addListener(UpdateListener listener, String[] fields) {
        HashMap<String, Integer> copy = new HashMap<>(schema);
        for (String field : fields) {
            copy.putIfAbsent(field, copy.size());
        }
        schema = copy;
        subscriptions.increment(listener);
        if (ready && listener.getFlag()) {
            if (!state.isEmpty()) {
                listener.onUpdate(new State(subscription, sequence, mode, state));
            }
            ItemUpdate[] kept = rows.values().toArray(new ItemUpdate[0]);
            long number = sequence - kept.length - (snapshotEnded ? 1 : 0);
            for (ItemUpdate row : kept) {
                listener.onUpdate(new State(subscription, ++number, mode, row.getFields()));
            }
            if (snapshotEnded) {
                listener.onUpdate(new SnapshotMarker(subscription, sequence, mode, false));
            }
        }
    }

    /** Removes one subscription of the listener; returns whether the item has none left. */
    public synchronized boolean removeListener(UpdateListener listener) {
        subscriptions.decrement(listener);
        return subscriptions.isEmpty();
    }

    public boolean isClosed() {
        return closed;
    }

    public String describe() {
        return subscription.toString();
    }

    /** The diff algorithms declared for the field, in order of preference, or null. */
    public DiffAlgorithm[] getDiffOrder(String field) {
        SelectionNode node = diffOrders.get(field);
        return node == null ? null : node.algorithms;
    }

    public void applyDiffOrder(Map<String, DiffAlgorithm[]> algorithms) {
        for (Map.Entry<String, DiffAlgorithm[]> e : algorithms.entrySet()) {
            if (e.getValue() == null) {
                diffOrders.remove(e.getKey());
            } else {
                diffOrders.put(e.getKey(), DiffAlgorithmSelector.select(e.getValue()));
            }
        }
    }

    private synchronized long next() {
        return ++sequence;
    }

    /** Fills the update's fields from its event, keeps them in the item's state and hands it to the listeners. */
    private void send(FieldUpdate update) {
        update.notifyItems(true);
        keep(update);
        view.forwardUpdate(update, true);
    }

    private synchronized void keep(ItemUpdate update) {
        if (mode == Mode.DISTINCT) {
            state.clear();
        }
        if (mode == Mode.MERGE || mode == Mode.DISTINCT) {
            state.putAll(update.getFields());
        } else if (mode == Mode.COMMAND && SnapshotSender.isDelete(update)) {
            rows.remove(SnapshotSender.getKey(update));
        } else if (mode == Mode.COMMAND) {
            rows.put(SnapshotSender.getKey(update), update);
        }
    }

    /** An event that cannot list its field names is read field by field of the schema. */
    public void update(ItemEvent event, boolean isSnapshot) {
        FieldUpdate update;
        if (event.getNames() == null) {
            update = new ItemTask(subscription, next(), isSnapshot, mode, schema, context);
            FieldUpdate.setSourceValues(update, event::getValue);
        } else {
            update = new IteratorItemTask(subscription, next(), isSnapshot, mode, event, context, schema, event.getNames());
        }
        send(update);
    }

    public void update(OldItemEvent event, boolean isSnapshot) {
        FieldUpdate update = new ItemTask(subscription, next(), isSnapshot, mode, schema, context);
        FieldUpdate.setSourceValues(update, new ItemEventAdapter(event));
        send(update);
    }

    public void update(Map event, boolean isSnapshot) {
        FieldUpdate update = new MapItemTask(subscription, next(), isSnapshot, mode, schema, context, event);
        send(update);
    }

    public void update(IndexedItemEvent event, boolean isSnapshot) {
        HashMap<String, Object> values = new HashMap<>();
        for (int i = 0; i <= event.getMaximumIndex(); i++) {
            String name = event.getName(i);
            if (name != null) {
                values.put(name, event.getValue(i));
            }
        }
        FieldUpdate update = new ItemTask(subscription, next(), isSnapshot, mode, schema, context);
        FieldUpdate.setSourceValues(update, new MapLookup(values));
        send(update);
    }

    public void endOfSnapshot() {
        snapshotEnded = true;
        view.forwardUpdate(new SnapshotMarker(subscription, next(), mode, false), true);
    }

    public void clearSnapshot() {
        rows.clear();
        synchronized (this) {
            state.clear();
        }
        view.forwardUpdate(new SnapshotMarker(subscription, next(), mode, true), true);
    }

    @Override
    public DataProvider getDataProvider() {
        return provider;
    }

    @Override
    public ItemContext getContext() {
        return context;
    }

    /** Dispatches a map of field values as the update with the given number (a row of the item). */
    @Override
    public void update(long id, Object value, ItemContext context) {
        FieldUpdate update = new MapItemTask(subscription, id, false, mode, schema, context, (Map) value);
        rows.put(id, update);
        send(update);
    }

    @Override
    public void remove(long id) {
        rows.remove(id);
    }

    /** Keeps an update as a row of the item's snapshot. */
    @Override
    public void subscribe(ItemUpdate update) throws RejectedException, DuplicateException {
        if (closed) {
            throw new RejectedException(describe());
        }
        if (rows.putIfAbsent(update.getSequence(), update) != null) {
            throw new DuplicateException(describe() + " #" + update.getSequence());
        }
    }

    @Override
    public void close() {
        closed = true;
        ready = false;
    }

    @Override
    public boolean isActive() {
        return !closed && !subscriptions.isEmpty();
    }

    @Override
    public void reset() {
        ready = false;
    }

    /** A new snapshot begins: the rows kept from the previous one are dropped. */
    @Override
    public void start() {
        rows.clear();
        snapshotEnded = false;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    /** Subscribes the item at its data provider, once for all its listeners. */
    @Override
    public synchronized void activate() throws ProviderException, ServiceException {
        if (closed) {
            throw new ProviderException(describe());
        }
        if (!ready) {
            provider.subscribe(subscription.getItemName(), reference, Dispatcher.needsIterator());
            ready = true;
        }
    }

    @Override
    public String getName() {
        return subscription.getItemName();
    }

    @Override
    public String toString() {
        return describe();
    }
}
