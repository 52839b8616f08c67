/*
 * Buffers the events of one COMMAND-mode item and releases them to a dispatcher at a paced rate.
 * Events arrive through sendItem after begin has set a starting sequence. They pass through a
 * SnapshotBuffer, are skipped or turned into marker updates, and land in an UpdateQueue. flushTo
 * peeks at the queue head and signals it or sends it through a PageTracker, finishBatch takes it
 * and settles the counters, and processUpdates releases its key. A deadline, moved on by
 * timeoutMillis each time it passes, decides which branch flushTo takes, and log texts and field
 * names come from a static string table decoded on first use.
 */
package com.soldanor.diff;

import com.soldanor.dispatch.MultipleUpdate;
import com.soldanor.dispatch.Record;
import com.soldanor.dispatch.SingleUpdate;
import com.soldanor.dispatch.Update;
import com.soldanor.init.Logger;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.metadata.binding.ConversionException;
import com.soldanor.metadata.binding.ResolutionException;
import com.soldanor.push.Dispatcher;
import com.soldanor.push.EventType;
import com.soldanor.push.session.Session;
import com.soldanor.push.subscription.Subscription;
import com.soldanor.push.subscription.UpdateListener;
import com.soldanor.buffer.BufferPool;

/**
 * Item sender that uses a local queue to group COMMAND mode events.
 * 
 * <p>
 * The local buffer is filled upon notification of new item events. It is then
 * emptied upon calls for pending data, translating them into events for the
 * dispatcher.
 * </p>
 */
public class SnapshotSender extends ItemSender {
    /**
     * Holds the table entries after unpack has unmasked them; decrypt reads slot (id ^ 0x6bab) &
     * 0xffff from it.
     */
    private static final String[] ENCRYPTED;
    /**
     * Per-slot cache of decrypt results, the same size as ENCRYPTED; a null slot means that entry
     * is not decoded yet.
     */
    private static final String[] DECRYPTED;

    static {
        // Both unpack calls fill this one 20-slot array; the second starts at the index the first
        // returns, so their segments follow each other without gaps.
        String[] decoded = new String[20];
        int count = unpack("", 7, 76, decoded, 0);
        unpack("", 36, 50, decoded, count);
        ENCRYPTED = decoded;
        DECRYPTED = new String[20];
    }

    /**
     * Extracts the value used as queue key from an item.
     * 
     * @param item an item.
     * @return String the key value.
     */
    public static String getKey(Record item) {
        // The id maps to table slot 12, since 27559 ^ 0x6bab = 0x6ba7 ^ 0x6bab = 12; the value of
        // this field is the key that processUpdates passes to UpdateQueue.release.
        return item.getField(decrypt(27559, -14195)).asString();
    }

    /**
     * Extracts the value compared against the special event types from an item.
     * 
     * @param item an item.
     * @return String the type value.
     */
    public static String getType(Record item) {
        // Id 27563 equals 0x6bab, so this field name comes from table slot 0.
        return item.getField(decrypt(27563, 29152)).asString();
    }

    /**
     * Tells whether an item deletes its key: it is of the type whose key processUpdates releases at once.
     * 
     * @param item an item.
     * @return boolean true if the item deletes its key.
     */
    public static boolean isDelete(Record item) {
        // Compares with the entry in slot 3 (27560 ^ 0x6bab); processUpdates tests the same entry
        // when it decides to release a key with no delay.
        return getType(item).equals(decrypt(27560, 3852));
    }

    /**
     * Shared by every instance: its trace level switches on the checks in checkDeadline, and its
     * debug level switches on the messages in flushTo and updateDeadline.
     */
    private static final Logger logger = Logger.getLogger(decrypt(27557, -9260),
            decrypt(27567, 3594), decrypt(27576, -13277));

    /**
     * Can be replaced, not only changed, because a passive session commits it in sendItem and the
     * result is stored back here.
     */
    private UpdateQueue updateQueue;
    /**
     * Multiplier used by getPendingCount; it stays 10 until setWeight changes it.
     */
    private int weight = 10;
    private final boolean snapshotEnabled;

    /**
     * Stays null until the first begin call, and sendItem ignores every event that arrives before
     * then.
     */
    private SnapshotBuffer buffer;
    private PageTracker pageTracker;
    /**
     * Sequence threshold: sendItem ignores events whose sequence is below the value passed to the
     * latest begin.
     */
    private long lastKey;
    /**
     * Events counted into the queue and not yet settled; finishBatch resets it to the queue size,
     * and flushTo derives its dropped count from it.
     */
    private int sentCount;
    private long droppedCount;
    private long discardedCount;
    private long skippedCount;
    /**
     * The update taken in finishBatch and consumed by processUpdates, which sets it back to null.
     */
    private Update currentItem;
    /**
     * Fallback time for updateDeadline when the queue reports no next time; processUpdates moves
     * it forward.
     */
    private long startTime;
    /**
     * Wall-clock millisecond instant that splits flushTo into its two branches; once passed, it is
     * moved to the current time plus timeoutMillis.
     */
    private long deadline;
    /**
     * Static, so every instance uses the same timeout length.
     */
    private static long timeoutMillis = 1000L;

    /**
     * Markers are recognized by identity (==) in flushTo, finishBatch and processUpdates, so only
     * these exact instances act as markers; an equal update built elsewhere would be handled as
     * data.
     */
    public static final Update endOfSnapshotMarker = new SingleUpdate(null, -1L,
            Mode.COMMAND);
    public static final Update clearSnapshotMarker = new MultipleUpdate(null, -1L,
            Mode.COMMAND, new Update[0]);

    /**
     * Creates a new ItemSender instance.
     */
    public SnapshotSender(Subscription subscription, int itemId, BufferPool pool,
            boolean conflate, boolean snapshotEnabled) {
        // The deadline starts one timeoutMillis after construction, and startTime gives
        // updateDeadline a time to fall back on before the queue has any.
        super(subscription, itemId, pool);
        updateQueue = new UpdateQueue(conflate);
        buffer = null;
        startTime = System.currentTimeMillis();
        this.snapshotEnabled = snapshotEnabled;
        this.sentCount = 0;
        this.droppedCount = 0L;
        this.discardedCount = 0L;
        this.skippedCount = 0L;
        this.deadline = System.currentTimeMillis() + timeoutMillis;
    }

    @Override
    public void start(Session session, Logger log) {
        // Must run before flushTo or finishBatch, since both use pageTracker and the field stays
        // null until this call.
        this.pageTracker = PageTracker.create(subscription.getTable(), itemIndex,
                subscription.getSettings(), session, log);
    }

    @Override
    public synchronized void begin(long key) {
        // lastKey always moves to the newest key, but the buffer is created only once, with the
        // first key; later begin calls don't replace it.
        lastKey = key;
        if (buffer == null) {
            buffer = new SnapshotBuffer(key);
        }
    }

    @Override
    public void logStatus(long now, Logger log) {
        // Writes one info line made of a table text and the subscription id; the now argument is
        // not used.
        log.info(decrypt(27564, -28458)
                + this.subscription.getSettings().getId());
    }

    @Override
    public void sendItem(Update item, boolean dropped, UpdateListener listener,
            Session session, Logger log) throws ResolutionException, ConversionException {

        // Dropped events are logged here and never reach the buffer or the counters.
        if (dropped) {
            log.info(decrypt(27554, -19615) + item.describe());
            return;
        }

        long key = item.getSequence();
        // Only the null and sequence checks run under the lock; the buffer is used after the lock
        // is released.
        synchronized (this) {
            if (buffer == null) {
                // not started yet
                return;
            }
            // Example: after begin(100), an event with sequence 99 is ignored, while events from
            // 100 on go forward.
            if (key < lastKey) {
                // older than the starting point
                return;
            }
        }

        try {
            // If add fails, the event is logged and lost, and nothing already in the buffer is
            // polled during this call.
            buffer.add(item);
        } catch (SenderException ex) {
            log.warn(decrypt(27577, 12598) + item.describe(), ex);
            return;
        }
        // Drains the buffer until poll returns null, so one incoming event can release several
        // buffered ones.
        while (true) {

            Update current = null;
            try {
                current = buffer.poll();
            } catch (SenderException ex) {
                // Clear the buffer and log the problem
                buffer.clear();
                // After the clear the loop polls again; the log names the incoming item as the
                // cause.
                log.warn(
                        decrypt(27556, 5342) + item.describe(),
                        ex);
                continue;
            }

            if (current == null) {
                // No more events for this item
                return;
            }

            // With snapshots enabled, snapshot events are skipped before they are counted;
            // otherwise a single snapshot update is replaced by the end-of-snapshot marker, while
            // a multiple one goes on unchanged.
            if (current.isSnapshot()) {
                if (snapshotEnabled) {
                    // Don't add this snapshot to the updateQueue
                    continue;
                }
                if (current instanceof SingleUpdate) {
                    current = endOfSnapshotMarker;
                }
            }
            // Counted before decodeOrSend, so an event for which it returns null still counts in
            // sentCount.
            sentCount++;
            current = decodeOrSend(current, listener, log);
            if (current != null) {
                if (current instanceof MultipleUpdate) {
                    MultipleUpdate multi = (MultipleUpdate) current;
                    // A passive session commits the queue instead of queuing the parts; an active
                    // one splits the update with the pool codec, queues each part and adds the
                    // number of parts to sentCount on top of the one already counted. Example: a
                    // split into 3 parts raises sentCount by 4 in all.
                    if (session.isPassive()) {
                        updateQueue = updateQueue.commit();
                    } else {
                        // Split current into its single updates
                        Update[] updates = multi
                                .split(getPool().getCodec());
                        sentCount += updates.length;
                        for (Update subitem : updates) {
                            updateQueue.add(subitem);
                        }
                    }
                } else {
                    updateQueue.add(current);
                }
                // Runs only when something was queued, so the next processing time follows the new
                // state of the queue.
                updateDeadline();
                checkDeadline();
            }
        }
    }

    /**
     * Runs only with trace logging on, and then throws a RuntimeException when the queue disagrees
     * with the deadline; at other log levels it does nothing.
     */
    private void checkDeadline() {
        if (logger.isTraceEnabled()) {
            // Before the deadline the queue must be non-empty and have a head visible at now;
            // after it the queue must not be saturated; exactly at the deadline nothing is
            // checked.
            long now = getCurrentTime();

            // Consistency checks of the queue against the deadline
            if (now < deadline) {
                if (updateQueue.isEmpty()) {
                    throw new RuntimeException(decrypt(27552, 18946));
                }
                if (updateQueue.peek(now) == null) {
                    throw new RuntimeException(decrypt(27562, 6424));
                }
                return;
            }
            if (now > deadline) {
                if (updateQueue.isSaturated()) {
                    throw new RuntimeException(decrypt(27561, 9829));
                }
                return;
            }

        }
    }

    @Override
    public boolean hasPending() {
        // A saturated queue counts as pending even when it reports empty.
        return !updateQueue.isEmpty() || updateQueue.isSaturated();
    }

    @Override
    public void flushTo(Dispatcher dispatcher) {

        Update current;
        // Before the deadline the queue head is sent as it is; once the deadline has passed, the
        // queue period is reset and a new deadline is set before the head is read.
        if (System.currentTimeMillis() < deadline) {
            assert getCurrentTime() <= System.currentTimeMillis();
            assert !updateQueue.isEmpty(); // assert that it's not empty
            checkDeadline();
            current = updateQueue.peek(getCurrentTime());
            assert current != null;
            if (current == null) {
                Logger.getCategory(decrypt(27553, 15768))
                        .getLog()
                        .info(decrypt(27565, -26073));
                return;
            }
        } else {
            checkDeadline();
            if (logger.isDebugEnabled()) {
                logger.debug(decrypt(27566, -13081) + subscription.getSettings().getId());
            }
            // The order matters: the period is reset and the deadline moved before updateDeadline
            // runs, so the clamp there compares against the new deadline.
            updateQueue.resetPeriod();
            deadline = System.currentTimeMillis() + timeoutMillis;
            updateDeadline();
            checkDeadline();

            current = updateQueue.peek(getCurrentTime());
            // An empty queue after a period reset is reported as an EMPTY signal instead of a
            // send.
            if (current == null) {
                dispatcher.signal(EventType.EMPTY);
                return;
            }
        }

        // Markers only produce a signal; they are not tracked, and no lost or dropped counts are
        // reported for them.
        if (current == endOfSnapshotMarker) {
            dispatcher.signal(
                    EventType.ENDOFSNAPSHOT);
        } else if (current == clearSnapshotMarker) {
            dispatcher
                    .signal(EventType.CLEARSNAPSHOT);
        } else {
            if (current.isSnapshot()) {
                dispatcher.signal(EventType.SNAPSHOT);
            }

            // Tracking comes before the type test, so getPageCount already includes the current
            // event.
            pageTracker.track(current);

            // Defer the event when more than two pages are tracked
            if (getType(current).equals(
                    decrypt(27578, -5895)) && pageTracker.getPageCount() > 2) {
                // Example: with 3 tracked pages and the matching type, a DeferredUpdate wrapping
                // the event is tracked as well, in addition to the event itself.
                scheduleSend(current);
            }

            // Everything tracked so far is written to the dispatcher channel with the pool codec.
            pageTracker.flush(dispatcher.channel, getPool().getCodec());

            int lostInPage = updateQueue.getLostCount();
            if (lostInPage > 0) {
                dispatcher.reportLost(lostInPage);
            }

            // Counts events that were counted in but are neither queued nor lost. Example:
            // sentCount 5, queue size 2 and 1 lost give 2 reported as dropped.
            int droppedInPage = sentCount - updateQueue.size()
                    - lostInPage;

            assert droppedInPage >= 0;
            if (droppedInPage > 0) {
                dispatcher.reportDropped(droppedInPage);
            }
        }
    }

    /**
     * The deferred wrapper holds this sender and the event, and goes through the same page
     * tracker.
     */
    private void scheduleSend(Update current) {
        pageTracker.track(new DeferredUpdate(this, current));
    }

    @Override
    public void finishBatch(boolean isLast) {
        // Only the last batch takes an update from the queue; every other call returns at once.
        if (!isLast) {
            return;
        }

        assert !updateQueue.isEmpty();
        checkDeadline();
        // Read before the take, so the lost count matches the queue state that the counters are
        // settled against.
        int lostInPage = updateQueue.getLostCount();
        currentItem = updateQueue.take(getCurrentTime());
        // Either marker only lowers sentCount, and the clear marker also counts as dropped;
        // neither resets pageTracker or sets sentCount to the queue size.
        if (currentItem == endOfSnapshotMarker) {
            // Discard the marker
            sentCount--;

        } else if (currentItem == clearSnapshotMarker) {
            // Discard the marker and count it as dropped
            sentCount--;
            droppedCount++;

        } else {
            assert currentItem != null;
            if (currentItem == null) {
                Logger metaLog = Logger.getCategory(decrypt(27555, 11812));
                metaLog.getLog().info(decrypt(27579, 30275));
            } else if (!currentItem.isSnapshot()) {
                // Any taken update that is not a snapshot is counted as dropped here.
                droppedCount++;
            }
            int unProcessed = updateQueue.size();
            // Example: sentCount 5, 2 still queued and 1 lost add 1 to skippedCount and 1 to
            // discardedCount, after which sentCount becomes 2.
            skippedCount += sentCount - unProcessed - lostInPage - 1; // remove extra count for
                                                                 // 'currentItem'
            discardedCount += lostInPage;
            // Lost entries are removed only after they are counted, so each one enters
            // discardedCount once.
            updateQueue.removeLost(lostInPage);
            sentCount = unProcessed;
            pageTracker.reset();
        }
        // Runs on every last-batch call, markers included.
        updateDeadline();
        checkDeadline();
    }

    @Override
    protected void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public int getPendingCount() {
        // With a positive minimum interval, pending work is measured in distinct keys, otherwise
        // in updates, and either count is multiplied by weight. Example: 3 keys and weight 10 give
        // 30.
        return ((subscription.getSettings().getMinInterval() > 0L) ? updateQueue.getKeyCount()
                * weight : updateQueue.getUpdateCount() * weight);
    }

    // ============================================================
    // DEADLINE AND RECOVERY
    // ============================================================

    @Override
    protected long getLag() {
        // Always reports no lag.
        return 0L;
    }

    private void updateDeadline() {
        // A next time of 0 means the queue has none, and startTime is used instead.
        long afterTime = updateQueue.getNextTime();
        if (afterTime == 0L) {
            afterTime = startTime;

        }
        // A saturated queue may not wait past the deadline, so the time is clamped to it. Example:
        // deadline 5000 and next time 7000 give 5000.
        if (updateQueue.isSaturated() && (afterTime > deadline)) {
            if (logger.isDebugEnabled()) {
                logger.debug(decrypt(27558, 29718) + subscription.getSettings().getId());
            }
            afterTime = deadline;
        }
        // Calls the superclass implementation, not this class's override, with the computed time
        // and 0.
        super.processUpdates(afterTime, 0L);
    }

    @Override
    protected void processUpdates(long now, long afterTime) {

        // Needs the currentItem set by finishBatch; every branch sets it back to null and moves
        // startTime by nextTime(now, afterTime) before the schedule is worked out again.
        checkDeadline();

        assert currentItem != null;

        if (currentItem == endOfSnapshotMarker) {

            currentItem = null;
            startTime = nextTime(now, afterTime);
            updateDeadline();
            checkDeadline();

            return;
        }

        if (currentItem == clearSnapshotMarker) {
            // The clear marker releases with a null key and no delay.
            updateQueue.release(null, 0L);
            currentItem = null;
            startTime = nextTime(now, afterTime);
            updateDeadline();
            checkDeadline();

            return;
        }

        // Same test as isDelete: such an item frees its key at once.
        if (getType(currentItem).equals(decrypt(27560, 3852))) {
            updateQueue.release(getKey(currentItem), 0L);
            currentItem = null;
            startTime = nextTime(
                    now, afterTime);
            updateDeadline();
            checkDeadline();

        } else {
            assert (now <= System.currentTimeMillis());

            // Other items hold their key for the subscription's minimum interval: a release time
            // later than now is passed on, otherwise 0 releases the key without delay.
            long releaseTime = nextTime(now,
                    subscription.getSettings().getMinInterval());
            if (releaseTime > now) {
                updateQueue.release(getKey(currentItem), releaseTime);
            } else {
                updateQueue.release(getKey(currentItem), 0L);
            }
            currentItem = null;
            startTime = nextTime(now, afterTime);
            updateDeadline();
            checkDeadline();

        }
    }

    @Override
    public void close() {
    }

    @Override
    public long getDropped() {
        // Counts clear markers and the non-snapshot updates taken in finishBatch.
        return droppedCount;
    }

    @Override
    public long getDiscarded() {
        // Sum of the queue's lost counts at each data take in finishBatch.
        return discardedCount;
    }

    @Override
    public long getSkipped() {
        // Events settled in finishBatch that were neither still queued, nor lost, nor the taken
        // one.
        return skippedCount;
    }

    // ============================================================
    // STRING TABLE
    // ============================================================

    /**
     * Splits a packed string into its segments, each preceded by its length,
     * and stores them unmasked into the target array.
     */
    private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
        // pos starts at -1 so the first increment lands on 0; on later rounds the increment steps
        // over the length character read at the end of the previous round.
        int segmentLength = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // Each character is XORed with key ^ packMask(i), and i restarts at 0 in every
                // segment.
                chars[i] = (char) (chars[i] ^ (key ^ packMask(i)));
            }
            target[index++] = new String(chars).intern();
            pos += segmentLength;
            // Returns the next free index in target, so a later call can append after this one.
            if (pos >= packed.length()) {
                return index;
            }
            // The character after a segment gives, as its char value, the length of the next
            // segment.
            segmentLength = packed.charAt(pos);
        }
    }

    /**
     * Cycles through seven mask values by position % 7; positions are never negative here, so no
     * negative remainder arises.
     */
    private static int packMask(int position) {
        switch (position % 7) {
            case 0: return 77;
            case 1: return 115;
            case 2: return 41;
            case 3: return 56;
            case 4: return 98;
            case 5: return 99;
            default: return 80;
        }
    }

    /**
     * Decodes slot (id ^ 0x6bab) & 0xffff of ENCRYPTED on the first call and caches the result in
     * DECRYPTED, so later calls return the cached string.
     */
    private static String decrypt(int id, int seed) {
        int index = (id ^ 0x6bab) & 0xffff;
        if (DECRYPTED[index] == null) {
            char[] chars = ENCRYPTED[index].toCharArray();
            // The low byte of the first character selects an offset that is subtracted from both
            // starting keys.
            int offset = decryptOffset(chars[0] & 0xff);
            // The low byte of seed drives the even positions and the next byte the odd ones, each
            // wrapped into 0 to 255. Example: low byte 10 with offset 20 gives -10, which becomes
            // 246.
            int evenKey = (seed & 0xff) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // After each character its key rolls: rotated right by 3 within 8 bits and XORed with
            // the character just decoded, so every character depends on all earlier ones of the
            // same parity.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // Interning lets identical table strings share one instance.
            DECRYPTED[index] = new String(chars).intern();
        }
        return DECRYPTED[index];
    }

    /**
     * The caller masks the input to 0 to 255, so the default branch serves only the value 255.
     */
    private static int decryptOffset(int value) {
        switch (value) {
            case 0: return 20;
            case 1: return 184;
            case 2: return 103;
            case 3: return 24;
            case 4: return 64;
            case 5: return 187;
            case 6: return 95;
            case 7: return 228;
            case 8: return 168;
            case 9: return 129;
            case 10: return 71;
            case 11: return 42;
            case 12: return 241;
            case 13: return 154;
            case 14: return 250;
            case 15: return 32;
            case 16: return 4;
            case 17: return 57;
            case 18: return 56;
            case 19: return 235;
            case 20: return 233;
            case 21: return 27;
            case 22: return 245;
            case 23: return 21;
            case 24: return 60;
            case 25: return 78;
            case 26: return 146;
            case 27: return 82;
            case 28: return 134;
            case 29: return 193;
            case 30: return 10;
            case 31: return 37;
            case 32: return 63;
            case 33: return 55;
            case 34: return 181;
            case 35: return 13;
            case 36: return 152;
            case 37: return 157;
            case 38: return 242;
            case 39: return 174;
            case 40: return 5;
            case 41: return 26;
            case 42: return 194;
            case 43: return 114;
            case 44: return 81;
            case 45: return 248;
            case 46: return 121;
            case 47: return 84;
            case 48: return 62;
            case 49: return 165;
            case 50: return 131;
            case 51: return 215;
            case 52: return 104;
            case 53: return 66;
            case 54: return 34;
            case 55: return 128;
            case 56: return 96;
            case 57: return 116;
            case 58: return 171;
            case 59: return 230;
            case 60: return 149;
            case 61: return 111;
            case 62: return 38;
            case 63: return 199;
            case 64: return 46;
            case 65: return 83;
            case 66: return 251;
            case 67: return 188;
            case 68: return 186;
            case 69: return 175;
            case 70: return 79;
            case 71: return 227;
            case 72: return 48;
            case 73: return 51;
            case 74: return 254;
            case 75: return 133;
            case 76: return 206;
            case 77: return 18;
            case 78: return 239;
            case 79: return 203;
            case 80: return 210;
            case 81: return 107;
            case 82: return 118;
            case 83: return 147;
            case 84: return 183;
            case 85: return 196;
            case 86: return 102;
            case 87: return 40;
            case 88: return 176;
            case 89: return 205;
            case 90: return 1;
            case 91: return 170;
            case 92: return 117;
            case 93: return 204;
            case 94: return 192;
            case 95: return 17;
            case 96: return 164;
            case 97: return 185;
            case 98: return 98;
            case 99: return 145;
            case 100: return 246;
            case 101: return 7;
            case 102: return 72;
            case 103: return 219;
            case 104: return 179;
            case 105: return 50;
            case 106: return 120;
            case 107: return 162;
            case 108: return 198;
            case 109: return 224;
            case 110: return 211;
            case 111: return 6;
            case 112: return 112;
            case 113: return 14;
            case 114: return 132;
            case 115: return 11;
            case 116: return 249;
            case 117: return 87;
            case 118: return 110;
            case 119: return 47;
            case 120: return 91;
            case 121: return 113;
            case 122: return 9;
            case 123: return 77;
            case 124: return 182;
            case 125: return 225;
            case 126: return 15;
            case 127: return 220;
            case 128: return 163;
            case 129: return 126;
            case 130: return 236;
            case 131: return 212;
            case 132: return 36;
            case 133: return 92;
            case 134: return 234;
            case 135: return 67;
            case 136: return 49;
            case 137: return 108;
            case 138: return 127;
            case 139: return 65;
            case 140: return 68;
            case 141: return 35;
            case 142: return 88;
            case 143: return 142;
            case 144: return 101;
            case 145: return 115;
            case 146: return 143;
            case 147: return 155;
            case 148: return 253;
            case 149: return 109;
            case 150: return 80;
            case 151: return 119;
            case 152: return 8;
            case 153: return 150;
            case 154: return 39;
            case 155: return 240;
            case 156: return 231;
            case 157: return 197;
            case 158: return 73;
            case 159: return 90;
            case 160: return 208;
            case 161: return 130;
            case 162: return 59;
            case 163: return 58;
            case 164: return 69;
            case 165: return 85;
            case 166: return 99;
            case 167: return 75;
            case 168: return 167;
            case 169: return 52;
            case 170: return 31;
            case 171: return 229;
            case 172: return 161;
            case 173: return 218;
            case 174: return 41;
            case 175: return 22;
            case 176: return 156;
            case 177: return 141;
            case 178: return 0;
            case 179: return 105;
            case 180: return 54;
            case 181: return 169;
            case 182: return 173;
            case 183: return 86;
            case 184: return 93;
            case 185: return 33;
            case 186: return 16;
            case 187: return 29;
            case 188: return 30;
            case 189: return 221;
            case 190: return 166;
            case 191: return 189;
            case 192: return 158;
            case 193: return 148;
            case 194: return 44;
            case 195: return 25;
            case 196: return 122;
            case 197: return 252;
            case 198: return 178;
            case 199: return 136;
            case 200: return 195;
            case 201: return 70;
            case 202: return 226;
            case 203: return 45;
            case 204: return 247;
            case 205: return 223;
            case 206: return 140;
            case 207: return 244;
            case 208: return 255;
            case 209: return 177;
            case 210: return 94;
            case 211: return 28;
            case 212: return 243;
            case 213: return 209;
            case 214: return 100;
            case 215: return 12;
            case 216: return 190;
            case 217: return 138;
            case 218: return 222;
            case 219: return 144;
            case 220: return 216;
            case 221: return 135;
            case 222: return 160;
            case 223: return 217;
            case 224: return 43;
            case 225: return 2;
            case 226: return 172;
            case 227: return 202;
            case 228: return 3;
            case 229: return 139;
            case 230: return 123;
            case 231: return 207;
            case 232: return 76;
            case 233: return 237;
            case 234: return 23;
            case 235: return 125;
            case 236: return 180;
            case 237: return 137;
            case 238: return 238;
            case 239: return 151;
            case 240: return 201;
            case 241: return 19;
            case 242: return 232;
            case 243: return 74;
            case 244: return 89;
            case 245: return 124;
            case 246: return 191;
            case 247: return 97;
            case 248: return 61;
            case 249: return 106;
            case 250: return 214;
            case 251: return 159;
            case 252: return 213;
            case 253: return 53;
            case 254: return 200;
            default: return 153;
        }
    }
}
