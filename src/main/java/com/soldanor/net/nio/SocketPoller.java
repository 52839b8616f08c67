/*
 * Drives a java.nio Selector whose keys carry ChannelHandler attachments, and from time to time
 * sweeps those keys to close idle or broken handlers. A caller runs poll in a loop. Each call
 * times the gap since the previous select, blocks in select and records statistics. At most once
 * per check period it also scans every key, cancels dead ones and releases their targets through
 * the HandlerSink. With debug statistics on, a queue of handlers is carried from one scan to the
 * next, so handlers that no longer match any key are found and closed. rebuildSelector moves
 * handler-attached keys onto a fresh Selector, and all log text comes from the string table that
 * decodeString caches.
 */
package com.soldanor.net.nio;

import com.soldanor.adapter.collections.ObjectQueue;
import com.soldanor.init.Logger;
import com.soldanor.adapter.scheduling.Clock;
import com.soldanor.scheduling.Dispatcher;
import com.soldanor.init.Settings;
import com.soldanor.init.LogLevel;
import com.soldanor.init.Marker;
import com.soldanor.net.server.ChannelError;
import com.soldanor.net.server.CloseReason;

import java.io.IOException;
import java.net.Socket;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SocketPoller {

    /**
     * Receives the throwables caught while failing, closing or releasing handlers in poll and
     * rebuildSelector.
     */
    private static final Logger errorLog;

    private static final Logger traceLog;
    private static final Logger selectLog;
    private static final Logger sendLog;
    private static final Logger timerLog;

    /**
     * Passed by poll to logKeys as the prefix of every key-listing line.
     */
    private final String label;
    /**
     * Not final because rebuildSelector closes this selector and installs a new one; getSelector
     * and selectorOf return whichever selector is current, so a reference fetched earlier may
     * point at a closed selector.
     */
    private Selector selector;
    /**
     * When set, the scan closes handlers whose isIdle reports true; when clear, the scan keeps
     * every valid handler key.
     */
    private final boolean idleCheck;
    /**
     * Turns on tracking of handlers across scans through pendingHandlers and the per-scan tracker
     * queue.
     */
    private final boolean debugStats;
    /**
     * Wall-clock milliseconds at or after which poll runs its next scan; the constructor sets it
     * and each scan advances it by checkPeriod.
     */
    private long nextCheckTime = 0L;
    /**
     * Time at which the last select returned; zero means no select has happened yet, so the first
     * poll has no busy interval to measure.
     */
    private long lastSelectTime = 0L;
    /**
     * Handlers the next debug scan expects to account for; unregisterHandler adds to it,
     * dropHandler removes from it, and each debug scan replaces it with that scan's tracker.
     */
    private ObjectQueue pendingHandlers = new ObjectQueue();

    /**
     * May be null; poll and rebuildSelector set its emptyWakeup flag and add to its droppedCount.
     */
    public final PollerMonitor monitor;

    /**
     * Read from Settings with a default of 10000; it is added to System.currentTimeMillis values,
     * so it is in milliseconds.
     */
    private static final int checkPeriod;
    /**
     * Read from Settings with a default of 2500; the constructor uses it as both the first delay
     * and the repeat interval of each PeriodicCheck.
     */
    private static final int taskPeriod;
    /**
     * A single Dispatcher shared by every SocketPoller; each constructor call adds one more
     * periodic task to it.
     */
    private static final Dispatcher scheduler;

    /**
     * Holds the table built in the static block; decodeString picks an entry from it by index.
     */
    private static final String[] strings;
    /**
     * Lazy cache parallel to strings; an entry stays null until decodeString first decodes that
     * index.
     */
    private static final String[] decodedStrings;

    static {
        // Unpacks the encoded string table read by decodeString
        String[] table = new String[59];
        // Next free slot in table; each decoded chunk fills one slot.
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Length of the first chunk; the length of every later chunk is read from the character
        // that follows the previous chunk.
        int chunkLength = 27;
        int position = -1;
        int salt = 94;
        boolean lastPart = false;
        while (true) {
            // position starts at -1, so this increment steps past the length character and lands
            // on the first character of the chunk.
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Each character is XORed with salt ^ mask, where mask cycles through seven values
                // by index modulo 7; index 9, for example, takes case 2.
                switch (index % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 79;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 64;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 81;
                        break;
                    default:
                        mask = 79;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (salt ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            // After a chunk, position points at the next length character if the packed string has
            // more; otherwise the pass is over.
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // There are exactly two passes; the second starts over with its own first chunk length
            // of 30 and salt 102, and then the loop ends.
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = 30;
            position = -1;
            salt = 102;
            lastPart = true;
        }
        strings = table;
        decodedStrings = new String[59];
        // These calls come after strings and decodedStrings are assigned, because decodeString
        // reads both arrays; moving them above would fail on null arrays.
        errorLog = Logger.forName(decodeString(-15512, -29348));
        checkPeriod = Settings.getInt(decodeString(-15520, -4729), 10000);
        taskPeriod = Settings.getInt(decodeString(-15534, 27201), 2500);
        // Each logger is created from three decoded table entries; traceLog's arguments differ
        // from those of the other three, which share their first entry.
        traceLog = Logger.create(decodeString(-15542, 14550), decodeString(-15548, -26833), decodeString(-15492, -11536));
        selectLog = Logger.create(decodeString(-15545, 10409), decodeString(-15507, -11478), decodeString(-15536, -13165));
        sendLog = Logger.create(decodeString(-15545, 10409), decodeString(-15511, -24962), decodeString(-15508, 20572));
        timerLog = Logger.create(decodeString(-15545, 10409), decodeString(-15491, 30180), decodeString(-15536, -13165));
        scheduler = new Dispatcher(decodeString(-15528, -2275));
    }

    /**
     * Opens the selector, which can throw IOException, and sets the first scan to run one
     * checkPeriod after construction; each instance also registers its own PeriodicCheck on the
     * shared scheduler.
     */
    public SocketPoller(String label, PollerMonitor monitor, boolean idleCheck, boolean debugStats) throws IOException {
        this.label = label;
        this.selector = Selector.open();
        this.monitor = monitor;
        this.idleCheck = idleCheck;
        this.debugStats = debugStats;
        this.nextCheckTime = System.currentTimeMillis() + SocketPoller.checkPeriod;
        scheduler.schedule(new PeriodicCheck(this), SocketPoller.taskPeriod, SocketPoller.taskPeriod);
    }

    public Selector getSelector() {
        return this.selector;
    }

    /**
     * Runs one select cycle and, when it is due, one scan. It returns the count from select, or,
     * after a scan that cancelled keys, the count from the follow-up selectNow. stats and sink may
     * be null; clock is used on every call after the first.
     */
    public int poll(SelectStats stats, HandlerSink sink, Clock clock) throws IOException {
        // When Markers.current() returns non-null, the key scan and the pending drain each stop
        // after their first element.
        final Marker[] markers = Markers.current();
        int selectCount = 0;

        final long before = System.currentTimeMillis();
        // A muted timer log turns off statistics for this call by dropping the stats reference.
        if (SocketPoller.timerLog.isMuted()) {
            stats = null;
        }
        if (this.lastSelectTime == 0L) {
            if (stats != null) {
                stats.restart(before);
            }
        } else {
            // The busy interval runs from the end of the previous select to now, which is the time
            // spent handling its events; if the last select returned at 1000 and now is 1040, the
            // clock ticks 40 and totalBusyTime grows by 40.
            clock.tick(before - this.lastSelectTime, before, this);
            if (stats != null) {
                final long scheduledTime = before - this.lastSelectTime;
                stats.totalBusyTime += scheduledTime;
                if (scheduledTime > stats.maxBusyTime) {
                    stats.maxBusyTime = scheduledTime;
                }
            }
        }
        // Comparing key counts before and after select shows whether keys left the selector while
        // it blocked; a shrink with nothing selected sets the monitor's emptyWakeup flag.
        final int keyCount = this.selector.keys().size();
        selectCount = this.selector.select();
        final int newKeyCount = this.selector.keys().size();
        if (sink != null) {
            logKeys(true, this.label, SocketPoller.sendLog);
        }
        if (newKeyCount < keyCount) {
            if (selectCount == 0 && this.monitor != null) {
                this.monitor.emptyWakeup = true;
            }
        } else if (newKeyCount > keyCount) {
            SocketPoller.traceLog.info(decodeString(-15541, 11441));
        }
        // Thread.interrupted clears the interrupt status; a status left set would make the next
        // select return at once.
        if (Thread.interrupted()) {
            SocketPoller.traceLog.info(decodeString(-15518, 16692));
            if (selectCount == 0 && this.monitor != null) {
                this.monitor.emptyWakeup = true;
            }
        }
        this.lastSelectTime = System.currentTimeMillis();
        if (stats != null) {
            ++stats.selectCount;
            stats.totalKeyCount += this.selector.keys().size();
            final long selectTime = this.lastSelectTime - before;
            if (selectTime > stats.maxSelectTime) {
                stats.maxSelectTime = selectTime;
            }
            if (selectCount == 0) {
                ++stats.emptySelectCount;
            }
            // Stats are reported about once a second: when more than 1000 ms have passed since the
            // window started, the window is reported and a new one begins.
            if (this.lastSelectTime - stats.startTime > 1000L) {
                stats.report(SocketPoller.timerLog, this.lastSelectTime, true);
                stats.restart(this.lastSelectTime);
            }
        }
        // The scan runs only if idle checks or debug stats are on, and only once nextCheckTime has
        // been reached.
        if (!this.idleCheck && !this.debugStats) {
            return selectCount;
        }
        if (this.lastSelectTime < this.nextCheckTime) {
            return selectCount;
        }
        // Iterating the live key set is safe here because key.cancel does not remove a key from
        // keys() until the next selection operation.
        final Iterator<SelectionKey> iterator = this.selector.keys().iterator();
        int scannedCount = 0;
        int validDeadCount = 0;
        boolean foundInvalidKey = false;
        // Collects the handlers kept in this scan; at the end it becomes pendingHandlers for the
        // next scan.
        ObjectQueue dropTracker = null;
        if (this.debugStats) {
            dropTracker = new ObjectQueue();
        }
        SocketPoller.selectLog.detail(decodeString(-15533, 2396));
        while (iterator.hasNext()) {
            ++scannedCount;
            final SelectionKey key = iterator.next();
            final Object attachment = key.attachment();
            if (attachment instanceof ChannelHandler) {
                final ChannelHandler handler = (ChannelHandler) attachment;
                try {
                    // A handler is kept when its key is valid and either idle checks are off or
                    // isIdle reports false at the time the last select returned.
                    if (key.isValid() && (!this.idleCheck || !handler.isIdle(this.lastSelectTime))) {
                        // the handler is kept; its pending report moves to the next queue
                        if (this.debugStats) {
                            dropAndTrack(handler, dropTracker);
                        }
                        continue;
                    }
                    // A valid key reaching here belongs to an idle handler. The handler is failed
                    // with an error derived from its key type and then closed.
                    if (key.isValid()) {
                        final KeyType type = classifyKey(key);
                        final KeyError error = KeyError.of(type);
                        if (SocketPoller.traceLog.isEnabled()) {
                            // Idle closes whose error kind equals the default kind log at INFO;
                            // all other kinds log at DEBUG.
                            if (error.kind() == ChannelError.DEFAULT.kind()) {
                                Logger.logFor(SocketPoller.traceLog, LogLevel.INFO, decodeString(-15539, -12059) + type + decodeString(-15532, -18012) + handler, handler.getSocket());
                            }
                            else {
                                Logger.logFor(SocketPoller.traceLog, LogLevel.DEBUG, decodeString(-15538, -32119) + type + decodeString(-15535, 8585) + handler, handler.getSocket());
                            }
                        }
                        handler.fail(error);
                        handler.close(null, false);
                    }
                    else {
                        // An invalid key's handler is logged at WARN and failed with a CloseReason
                        // built from the key type, but close is not called on it here.
                        Logger.logFor(SocketPoller.traceLog, LogLevel.WARN, decodeString(-15505, 25269) + classifyKey(key) + decodeString(-15535, 8585) + handler, handler.getSocket());
                        handler.fail(new CloseReason(classifyKey(key) + decodeString(-15530, 22271)));
                    }
                    // Removing the handler from pendingHandlers keeps the drain below from
                    // handling it a second time.
                    if (this.debugStats) {
                        dropHandler(handler);
                    }
                    if (sink != null) {
                        sink.release(handler.getTarget());
                    }
                }
                catch (Throwable t) {
                    // A throwable from any handler call is only logged, so the key below is still
                    // cancelled and counted.
                    SocketPoller.errorLog.error(decodeString(-15551, -7389) + classifyKey(key) + decodeString(-15501, 10710), t);
                }
                // Every handler key that was not kept ends here, so validDeadCount counts idle
                // handlers and handlers with invalid keys alike.
                key.cancel();
                ++validDeadCount;
            }
            else {
                // Keys whose attachment is not a ChannelHandler, null included, are cancelled
                // outright; with no handler there is no target to release.
                final KeyType type = classifyKey(key);
                key.cancel();
                foundInvalidKey = true;
                Logger.logFor(SocketPoller.traceLog, LogLevel.WARN, decodeString(-15496, 14630) + type + decodeString(-15514, 21754), (Socket) null);
            }
            if (markers != null) {
                break;
            }
        }
        if (sink != null) {
            timerLog.info(decodeString(-15513, -19548) + scannedCount + decodeString(-15503, -15577) + validDeadCount + decodeString(-15506, -1064));
        }
        // Cancelled keys stay registered until the next selection, so selectNow flushes them.
        // Clearing selectedKeys first drops the ready keys of the earlier select, and the caller
        // then sees only this selectNow's result and count.
        if (validDeadCount > 0 || foundInvalidKey) {
            this.selector.selectedKeys().clear();
            selectCount = this.selector.selectNow();
            if (this.monitor != null) {
                this.monitor.droppedCount += validDeadCount;
                if (selectCount == 0) {
                    this.monitor.emptyWakeup = true;
                }
            }
        }
        // Any handler still pending at this point was neither kept nor dropped in this scan, so it
        // matched no key in the selector.
        if (this.debugStats) {
            SocketPoller.selectLog.detail(decodeString(-15515, -7301));
            int handlerCount = 0;
            while (!this.pendingHandlers.isEmpty()) {
                final ChannelHandler pending = (ChannelHandler) this.pendingHandlers.poll();
                try {
                    final Socket socket = pending.getSocket();
                    // Active handlers are only logged and stay open. Inactive ones log at WARN
                    // when their socket has an address, else at DEBUG, and are then failed and
                    // closed.
                    if (pending.isActive()) {
                        if (pending.isFailed()) {
                            Logger.logFor(SocketPoller.traceLog, LogLevel.INFO, decodeString(-15521, 9027), socket);
                        }
                        else {
                            Logger.logFor(SocketPoller.traceLog, LogLevel.INFO, decodeString(-15523, 20432), socket);
                        }
                    }
                    else {
                        if (socket != null && socket.getInetAddress() != null) {
                            Logger.logFor(SocketPoller.traceLog, LogLevel.WARN, decodeString(-15509, 20383), socket);
                        }
                        else {
                            Logger.logFor(SocketPoller.traceLog, LogLevel.DEBUG, decodeString(-15527, 21131), socket);
                        }
                        pending.fail(new CloseReason(decodeString(-15526, -26523)));
                        pending.close(null, false);
                    }
                    // The sink releases every drained handler's target, whether the handler was
                    // closed or not.
                    if (sink != null) {
                        sink.release(pending.getTarget());
                    }
                }
                catch (Throwable t2) {
                    SocketPoller.errorLog.error(decodeString(-15516, 4675), t2);
                }
                ++handlerCount;
                if (markers != null) {
                    break;
                }
            }
            if (this.monitor != null && handlerCount > 0) {
                this.monitor.droppedCount += handlerCount;
            }
            // The next debug scan expects exactly the handlers kept now, plus any that
            // unregisterHandler adds in the meantime.
            this.pendingHandlers = dropTracker;
        }
        // The check time steps on from its previous value, not from now. With nextCheckTime 10000,
        // period 10000 and a poll at 35000, the scans at the next polls move it to 20000, 30000
        // and 40000, so scans repeat until it passes the current time.
        this.nextCheckTime += SocketPoller.checkPeriod;
        if (stats != null) {
            stats.checkDone();
        }
        return selectCount;
    }

    /**
     * Read interest wins over write: ops of OP_READ|OP_WRITE (1|4) give read. Any other nonzero
     * set, such as OP_CONNECT or OP_ACCEPT, gives accept, and zero gives unknown. A cancelled key
     * throws CancelledKeyException from interestOps, which maps to cancelled.
     */
    private static KeyType classifyKey(final SelectionKey key) {
        try {
            final int ops = key.interestOps();
            if ((ops & SelectionKey.OP_READ) != 0x0) {
                return KeyType.read;
            }
            if ((ops & SelectionKey.OP_WRITE) != 0x0) {
                return KeyType.write;
            }
            if (ops != 0) {
                return KeyType.accept;
            }
            return KeyType.unknown;
        }
        catch (CancelledKeyException e) {
            return KeyType.cancelled;
        }
    }

    /**
     * Moves each handler key onto a new Selector with the same interest ops and then closes the
     * old one. Handlers that cannot be re-registered are failed, closed, released and counted as
     * dropped. If the new selector cannot be opened or the old one flushed, the old selector stays
     * in use.
     */
    public void rebuildSelector(final HandlerSink sink) {
        final Marker[] markers = Markers.current();
        SocketPoller.traceLog.info(decodeString(-15524, -14621));
        Selector newSelector;
        try {
            newSelector = Selector.open();
            this.selector.selectNow();
        }
        catch (IOException e) {
            // On failure only the selected set is cleared; the old selector and its keys are left
            // as they were.
            this.selector.selectedKeys().clear();
            SocketPoller.traceLog.error(decodeString(-15546, 26858), e);
            return;
        }
        catch (RuntimeException | Error exc) {
            this.selector.selectedKeys().clear();
            SocketPoller.traceLog.error(decodeString(-15489, 103), exc);
            return;
        }
        // A copy is iterated because the cancel and selectNow in the loop remove keys from
        // selector.keys() while the loop runs.
        final Set<SelectionKey> staleKeys = new HashSet<SelectionKey>(this.selector.keys());
        SocketPoller.traceLog.info(decodeString(-15537, 3559) + staleKeys.size() + decodeString(-15493, 7797));
        for (final SelectionKey key : staleKeys) {
            ChannelHandler handler = null;
            final Object attachment = key.attachment();
            if (attachment instanceof ChannelHandler) {
                handler = (ChannelHandler) attachment;
                Logger.logFor(SocketPoller.traceLog, LogLevel.INFO, decodeString(-15549, -19308), handler.getSocket());
            }
            else {
                // Keys without a handler are cancelled below but never registered on the new
                // selector.
                SocketPoller.traceLog.warn(decodeString(-15494, -20440) + (attachment == null ? null : attachment.getClass().getName()));
            }
            int operations;
            try {
                // Interest ops must be read before cancel, since a cancelled key throws on
                // interestOps; the selectNow then completes the deregistration from the old
                // selector. If this step fails, the key is skipped and its handler is left as it
                // was.
                operations = key.interestOps();
                key.cancel();
                this.selector.selectNow();
            }
            catch (IOException e) {
                SocketPoller.traceLog.error(decodeString(-15517, 4410), e);
                continue;
            }
            catch (RuntimeException | Error exc) {
                SocketPoller.traceLog.error(decodeString(-15547, 12733), exc);
                continue;
            }
            if (handler != null) {
                // The handler lets go of its old key before registering, and register reports
                // success as a boolean; a false result or any exception takes the failure path.
                handler.detach(key);
                boolean success = false;
                try {
                    success = handler.register(newSelector, operations);
                }
                catch (ClosedChannelException e2) {
                    SocketPoller.traceLog.info(decodeString(-15550, 16324));
                }
                catch (RuntimeException | Error exc2) {
                    SocketPoller.traceLog.error(decodeString(-15490, 19088), exc2);
                }
                // The dropped count goes up for every failed re-registration, even when the
                // cleanup below throws.
                if (!success) {
                    try {
                        handler.fail(new CloseReason(decodeString(-15543, 15502)));
                        handler.close(null, false);
                        if (this.debugStats) {
                            this.dropHandler(handler);
                        }
                        if (sink != null) {
                            sink.release(handler.getTarget());
                        }
                    }
                    catch (RuntimeException | Error exc2) {
                        SocketPoller.errorLog.error(decodeString(-15504, 10290), exc2);
                    }
                    if (this.monitor != null) {
                        ++this.monitor.droppedCount;
                    }
                }
            }
            if (markers != null) {
                break;
            }
        }
        try {
            // The old selector is closed only after every key has been processed; a failure to
            // close is logged, and the new selector is installed anyway.
            this.selector.close();
        }
        catch (Throwable e3) {
            SocketPoller.traceLog.severe(decodeString(-15525, 12099), e3);
        }
        this.selector = newSelector;
    }

    /**
     * With summary true, only problem keys are listed: invalid keys and keys with no interest ops.
     * With summary false, the key count and every key's port are listed too. Nothing happens
     * unless detail logging is enabled.
     */
    public void logKeys(final boolean summary, final String label, final Logger log) {
        final Marker[] markers = Markers.current();
        if (!log.isDetailEnabled()) {
            return;
        }
        try {
            final Set<SelectionKey> keys = this.selector.keys();
            if (!summary) {
                log.detail(label + decodeString(-15529, -4423) + keys.size());
            }
            for (final SelectionKey key : keys) {
                // A channel that is not a SocketChannel throws ClassCastException, which the catch
                // below logs, and the listing ends there.
                final SocketChannel channel = (SocketChannel) key.channel();
                final int port = channel.socket().getPort();
                if (!summary) {
                    log.detail(label + decodeString(-15519, 21009) + port);
                }
                if (!key.isValid()) {
                    log.detail(label + decodeString(-15552, -20798) + port);
                }
                else if (key.interestOps() == 0) {
                    log.detail(label + decodeString(-15531, -22546) + port);
                }
                if (markers != null) {
                    break;
                }
            }
        }
        catch (RuntimeException | Error exc) {
            log.error(label + decodeString(-15510, -24853), exc);
        }
    }

    /**
     * Queues the handler so the drain in the next debug scan checks it; if the offer fails, only a
     * warning is logged and the handler is not tracked.
     */
    public void unregisterHandler(final ChannelHandler handler) {
        final boolean success = this.pendingHandlers.offer(handler);
        if (!success) {
            Logger.logFor(SocketPoller.traceLog, LogLevel.WARN, decodeString(-15522, 4664), handler.getSocket());
        }
    }

    /**
     * Returns true only when the handler was in pendingHandlers and was removed. Otherwise it
     * returns false and logs one of two warnings, chosen by isRegular.
     */
    public boolean dropHandler(final ChannelHandler handler) {
        final boolean success = this.pendingHandlers.remove(handler);
        if (success) {
            return success;
        }
        if (!handler.isRegular()) {
            Logger.logFor(SocketPoller.traceLog, LogLevel.WARN, decodeString(-15495, -31682), handler.getSocket());
            return success;
        }
        Logger.logFor(SocketPoller.traceLog, LogLevel.WARN, decodeString(-15544, -23876), handler.getSocket());
        return success;
    }

    /**
     * Moves a kept handler out of the current pending queue into this scan's tracker. poll calls
     * it only when debugStats is set, the only case in which the tracker is non-null.
     */
    private void dropAndTrack(final ChannelHandler handler, final ObjectQueue tracker) {
        this.dropHandler(handler);
        final boolean success = tracker.offer(handler);
        if (!success) {
            Logger.logFor(SocketPoller.traceLog, LogLevel.WARN, decodeString(-15540, 14374), handler.getSocket());
        }
    }

    static Logger getSelectLog() {
        return SocketPoller.selectLog;
    }

    /**
     * Gives package code the current selector of a given poller, which after rebuildSelector is
     * the replacement.
     */
    static Selector selectorOf(final SocketPoller socketPoller) {
        return socketPoller.selector;
    }

    static Logger getErrorLog() {
        return SocketPoller.errorLog;
    }

    private static Throwable unchecked(final Throwable ex) {
        return ex;
    }

    /**
     * Decodes one table entry on first use and caches it, so for each index only the first call's
     * key affects the result. The seed comes from the low byte of the entry's first character, and
     * two running masks are derived from the key's low and high bytes.
     */
    private static String decodeString(final int id, final int key) {
        // For example, id -15512 is 0xFFFFC368; XOR with 0xFFFFC349 leaves 0x21, so it reads index
        // 33.
        final int index = (id ^ 0xFFFFC349) & 0xFFFF;
        if (SocketPoller.decodedStrings[index] == null) {
            final char[] charArray = SocketPoller.strings[index].toCharArray();
            int seed;
            // Masking with 0xFF limits the switch value to 0..255, so only 255 falls through to
            // the default seed.
            switch (charArray[0] & 0xFF) {
                case 0: seed = 241; break;
                case 1: seed = 15; break;
                case 2: seed = 124; break;
                case 3: seed = 53; break;
                case 4: seed = 140; break;
                case 5: seed = 119; break;
                case 6: seed = 141; break;
                case 7: seed = 3; break;
                case 8: seed = 146; break;
                case 9: seed = 120; break;
                case 10: seed = 90; break;
                case 11: seed = 160; break;
                case 12: seed = 207; break;
                case 13: seed = 195; break;
                case 14: seed = 70; break;
                case 15: seed = 172; break;
                case 16: seed = 61; break;
                case 17: seed = 78; break;
                case 18: seed = 222; break;
                case 19: seed = 104; break;
                case 20: seed = 16; break;
                case 21: seed = 48; break;
                case 22: seed = 173; break;
                case 23: seed = 109; break;
                case 24: seed = 181; break;
                case 25: seed = 200; break;
                case 26: seed = 68; break;
                case 27: seed = 129; break;
                case 28: seed = 163; break;
                case 29: seed = 197; break;
                case 30: seed = 171; break;
                case 31: seed = 229; break;
                case 32: seed = 45; break;
                case 33: seed = 72; break;
                case 34: seed = 226; break;
                case 35: seed = 210; break;
                case 36: seed = 100; break;
                case 37: seed = 66; break;
                case 38: seed = 85; break;
                case 39: seed = 95; break;
                case 40: seed = 170; break;
                case 41: seed = 198; break;
                case 42: seed = 44; break;
                case 43: seed = 74; break;
                case 44: seed = 27; break;
                case 45: seed = 80; break;
                case 46: seed = 164; break;
                case 47: seed = 201; break;
                case 48: seed = 4; break;
                case 49: seed = 55; break;
                case 50: seed = 35; break;
                case 51: seed = 138; break;
                case 52: seed = 108; break;
                case 53: seed = 57; break;
                case 54: seed = 185; break;
                case 55: seed = 190; break;
                case 56: seed = 7; break;
                case 57: seed = 22; break;
                case 58: seed = 56; break;
                case 59: seed = 73; break;
                case 60: seed = 177; break;
                case 61: seed = 221; break;
                case 62: seed = 209; break;
                case 63: seed = 175; break;
                case 64: seed = 32; break;
                case 65: seed = 158; break;
                case 66: seed = 13; break;
                case 67: seed = 79; break;
                case 68: seed = 161; break;
                case 69: seed = 223; break;
                case 70: seed = 188; break;
                case 71: seed = 14; break;
                case 72: seed = 64; break;
                case 73: seed = 148; break;
                case 74: seed = 167; break;
                case 75: seed = 87; break;
                case 76: seed = 40; break;
                case 77: seed = 255; break;
                case 78: seed = 134; break;
                case 79: seed = 81; break;
                case 80: seed = 82; break;
                case 81: seed = 155; break;
                case 82: seed = 49; break;
                case 83: seed = 36; break;
                case 84: seed = 135; break;
                case 85: seed = 228; break;
                case 86: seed = 178; break;
                case 87: seed = 50; break;
                case 88: seed = 43; break;
                case 89: seed = 252; break;
                case 90: seed = 25; break;
                case 91: seed = 71; break;
                case 92: seed = 180; break;
                case 93: seed = 42; break;
                case 94: seed = 235; break;
                case 95: seed = 5; break;
                case 96: seed = 249; break;
                case 97: seed = 31; break;
                case 98: seed = 247; break;
                case 99: seed = 92; break;
                case 100: seed = 168; break;
                case 101: seed = 41; break;
                case 102: seed = 142; break;
                case 103: seed = 187; break;
                case 104: seed = 114; break;
                case 105: seed = 111; break;
                case 106: seed = 2; break;
                case 107: seed = 75; break;
                case 108: seed = 8; break;
                case 109: seed = 199; break;
                case 110: seed = 139; break;
                case 111: seed = 93; break;
                case 112: seed = 9; break;
                case 113: seed = 54; break;
                case 114: seed = 147; break;
                case 115: seed = 29; break;
                case 116: seed = 59; break;
                case 117: seed = 219; break;
                case 118: seed = 132; break;
                case 119: seed = 98; break;
                case 120: seed = 97; break;
                case 121: seed = 149; break;
                case 122: seed = 38; break;
                case 123: seed = 145; break;
                case 124: seed = 125; break;
                case 125: seed = 89; break;
                case 126: seed = 213; break;
                case 127: seed = 153; break;
                case 128: seed = 208; break;
                case 129: seed = 115; break;
                case 130: seed = 159; break;
                case 131: seed = 205; break;
                case 132: seed = 206; break;
                case 133: seed = 251; break;
                case 134: seed = 26; break;
                case 135: seed = 246; break;
                case 136: seed = 103; break;
                case 137: seed = 11; break;
                case 138: seed = 136; break;
                case 139: seed = 130; break;
                case 140: seed = 110; break;
                case 141: seed = 113; break;
                case 142: seed = 194; break;
                case 143: seed = 122; break;
                case 144: seed = 94; break;
                case 145: seed = 117; break;
                case 146: seed = 232; break;
                case 147: seed = 0; break;
                case 148: seed = 234; break;
                case 149: seed = 33; break;
                case 150: seed = 83; break;
                case 151: seed = 233; break;
                case 152: seed = 239; break;
                case 153: seed = 182; break;
                case 154: seed = 112; break;
                case 155: seed = 106; break;
                case 156: seed = 67; break;
                case 157: seed = 63; break;
                case 158: seed = 131; break;
                case 159: seed = 191; break;
                case 160: seed = 162; break;
                case 161: seed = 39; break;
                case 162: seed = 58; break;
                case 163: seed = 99; break;
                case 164: seed = 218; break;
                case 165: seed = 88; break;
                case 166: seed = 243; break;
                case 167: seed = 52; break;
                case 168: seed = 118; break;
                case 169: seed = 77; break;
                case 170: seed = 189; break;
                case 171: seed = 227; break;
                case 172: seed = 183; break;
                case 173: seed = 157; break;
                case 174: seed = 143; break;
                case 175: seed = 179; break;
                case 176: seed = 184; break;
                case 177: seed = 152; break;
                case 178: seed = 225; break;
                case 179: seed = 34; break;
                case 180: seed = 101; break;
                case 181: seed = 69; break;
                case 182: seed = 242; break;
                case 183: seed = 214; break;
                case 184: seed = 245; break;
                case 185: seed = 238; break;
                case 186: seed = 216; break;
                case 187: seed = 91; break;
                case 188: seed = 133; break;
                case 189: seed = 20; break;
                case 190: seed = 96; break;
                case 191: seed = 174; break;
                case 192: seed = 169; break;
                case 193: seed = 102; break;
                case 194: seed = 192; break;
                case 195: seed = 215; break;
                case 196: seed = 176; break;
                case 197: seed = 47; break;
                case 198: seed = 137; break;
                case 199: seed = 144; break;
                case 200: seed = 154; break;
                case 201: seed = 46; break;
                case 202: seed = 240; break;
                case 203: seed = 12; break;
                case 204: seed = 186; break;
                case 205: seed = 126; break;
                case 206: seed = 62; break;
                case 207: seed = 224; break;
                case 208: seed = 254; break;
                case 209: seed = 1; break;
                case 210: seed = 165; break;
                case 211: seed = 86; break;
                case 212: seed = 212; break;
                case 213: seed = 236; break;
                case 214: seed = 203; break;
                case 215: seed = 244; break;
                case 216: seed = 60; break;
                case 217: seed = 84; break;
                case 218: seed = 151; break;
                case 219: seed = 211; break;
                case 220: seed = 231; break;
                case 221: seed = 204; break;
                case 222: seed = 17; break;
                case 223: seed = 220; break;
                case 224: seed = 30; break;
                case 225: seed = 156; break;
                case 226: seed = 18; break;
                case 227: seed = 37; break;
                case 228: seed = 116; break;
                case 229: seed = 76; break;
                case 230: seed = 237; break;
                case 231: seed = 121; break;
                case 232: seed = 65; break;
                case 233: seed = 10; break;
                case 234: seed = 107; break;
                case 235: seed = 19; break;
                case 236: seed = 196; break;
                case 237: seed = 217; break;
                case 238: seed = 230; break;
                case 239: seed = 51; break;
                case 240: seed = 127; break;
                case 241: seed = 128; break;
                case 242: seed = 6; break;
                case 243: seed = 202; break;
                case 244: seed = 193; break;
                case 245: seed = 23; break;
                case 246: seed = 248; break;
                case 247: seed = 21; break;
                case 248: seed = 250; break;
                case 249: seed = 28; break;
                case 250: seed = 253; break;
                case 251: seed = 123; break;
                case 252: seed = 105; break;
                case 253: seed = 150; break;
                case 254: seed = 166; break;
                default: seed = 24; break;
            }
            // Each mask is a key byte minus the seed, wrapped into 0..255; a key byte of 10 with
            // seed 241 gives 10 - 241 + 256 = 25.
            int evenMask = (key & 0xFF) - seed;
            if (evenMask < 0) {
                evenMask += 256;
            }
            int oddMask = ((key & 0xFFFF) >>> 8) - seed;
            if (oddMask < 0) {
                oddMask += 256;
            }
            // Even positions use the even mask and odd positions the odd mask. After each
            // character, its mask is rotated right by three bits within a byte (1 becomes 32) and
            // XORed with the decoded character, so every mask depends on the output before it.
            for (int i = 0; i < charArray.length; ++i) {
                if (i % 2 == 0) {
                    charArray[i] ^= (char) evenMask;
                    evenMask = ((evenMask >>> 3 | evenMask << 5) ^ charArray[i]) & 0xFF;
                }
                else {
                    charArray[i] ^= (char) oddMask;
                    oddMask = ((oddMask >>> 3 | oddMask << 5) ^ charArray[i]) & 0xFF;
                }
            }
            SocketPoller.decodedStrings[index] = new String(charArray).intern();
        }
        return SocketPoller.decodedStrings[index];
    }
}
