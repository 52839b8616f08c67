package com.soldanor.diff;

import com.soldanor.dispatch.Update;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The updates of an item waiting to be sent, by key. A key that was just sent is held until it
 * is released, at a time or at once; the key that the markers share is never held. When
 * conflating, a newer update of a key replaces the one waiting, which counts as lost.
 */
public class UpdateQueue {

    private static final String NO_KEY = "";

    private final boolean conflate;
    private final LinkedHashMap<String, LinkedList<Update>> waiting = new LinkedHashMap<>();
    private final HashMap<String, Long> held = new HashMap<>();
    private int lost;
    private int updates;

    public UpdateQueue(boolean conflate) {
        this.conflate = conflate;
    }

    /** The update's key field; the markers, which have no fields, share one key. */
    private static String keyOf(Update update) {
        return update.getFields().isEmpty() ? NO_KEY : SnapshotSender.getKey(update);
    }

    /** A queue holding the same updates, from which the ones lost so far are gone for good. */
    public UpdateQueue commit() {
        UpdateQueue copy = new UpdateQueue(conflate);
        for (Map.Entry<String, LinkedList<Update>> e : waiting.entrySet()) {
            copy.waiting.put(e.getKey(), new LinkedList<>(e.getValue()));
        }
        copy.held.putAll(held);
        copy.updates = updates;
        return copy;
    }

    public void add(Update update) {
        LinkedList<Update> list = waiting.computeIfAbsent(keyOf(update), k -> new LinkedList<>());
        if (conflate && !list.isEmpty()) {
            lost += list.size();
            updates -= list.size();
            list.clear();
        }
        list.add(update);
        updates++;
    }

    public boolean isEmpty() {
        return updates == 0;
    }

    private boolean isFree(String key, long now) {
        Long until = held.get(key);
        return until == null || until <= now;
    }

    /** The first update whose key is free at the given time, or null. */
    public Update peek(long now) {
        for (Map.Entry<String, LinkedList<Update>> e : waiting.entrySet()) {
            if (!e.getValue().isEmpty() && isFree(e.getKey(), now)) {
                return e.getValue().getFirst();
            }
        }
        return null;
    }

    /** Takes the first update whose key is free; its key, unless it is the markers', is held until it is released. */
    public Update take(long now) {
        Iterator<Map.Entry<String, LinkedList<Update>>> it = waiting.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, LinkedList<Update>> e = it.next();
            if (isFree(e.getKey(), now)) {
                Update update = e.getValue().removeFirst();
                if (e.getValue().isEmpty()) {
                    it.remove();
                }
                updates--;
                if (!NO_KEY.equals(e.getKey())) {
                    held.put(e.getKey(), Long.MAX_VALUE);
                }
                return update;
            }
        }
        return null;
    }

    /** Frees a key (all keys for null) at the given time, or at once for 0. */
    public void release(String key, long time) {
        if (key == null) {
            held.clear();
        } else if (time <= 0) {
            held.remove(key);
        } else {
            held.put(key, time);
        }
    }

    /** Whether updates were lost in this period. */
    public boolean isSaturated() {
        return lost > 0;
    }

    public void resetPeriod() {
        lost = 0;
    }

    public int getLostCount() {
        return lost;
    }

    public void removeLost(int count) {
        lost = Math.max(0, lost - count);
    }

    public int size() {
        return updates;
    }

    public int getKeyCount() {
        return waiting.size();
    }

    public int getUpdateCount() {
        return updates;
    }

    /** The earliest time a held key with updates waiting is freed, or 0 when none is held until a time. */
    public long getNextTime() {
        long next = 0L;
        for (Map.Entry<String, Long> e : held.entrySet()) {
            long until = e.getValue();
            if (until != Long.MAX_VALUE && waiting.containsKey(e.getKey()) && (next == 0L || until < next)) {
                next = until;
            }
        }
        return next;
    }
}
