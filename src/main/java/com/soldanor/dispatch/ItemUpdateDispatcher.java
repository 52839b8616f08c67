/*
 * Receives item update events from a data source and forwards each one to the ItemProcessor of its
 * item, along one of two routes. Calls that name an item by string are resolved through the
 * subclass's lookupItem, wrapped in a task object and handed to the TaskQueue under the item name
 * rather than run directly. Calls that carry an item handle are resolved through
 * ItemProcessor.forReference and applied at once on the calling thread, with the context class
 * loader captured at construction installed for the duration. Every callback except failure
 * catches RuntimeException and Error and logs them, so nothing reaches the source. Log texts come
 * from an encoded string table that is unpacked at class load and decoded on demand by
 * decodeString.
 */
package com.soldanor.dispatch;

import com.soldanor.scheduling.Log;
import com.soldanor.scheduling.TaskQueue;
import com.soldanor.init.Logger;
import com.soldanor.interfaces.data.DiffAlgorithm;
import com.soldanor.interfaces.data.IndexedItemEvent;
import com.soldanor.interfaces.data.ItemEvent;
import com.soldanor.interfaces.data.ItemEventListener;
import com.soldanor.interfaces.data.OldItemEvent;
import com.soldanor.server.ServerControl;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

/**
 * Base class for the listener that receives the update events of the items
 * and forwards them to the corresponding Item Processors. The subclasses
 * resolve the items by name.
 */
public abstract class ItemUpdateDispatcher implements ItemEventListener {

    // Per-character masks used when unpacking the encoded string table.
    private static final int[] unpackMasks = {77, 119, 40, 98, 75, 70, 125};

    // Substitution table used when decoding a single string.
    private static final int[] decodeKeys = {
        224, 79, 96, 9, 226, 130, 27, 73, 37, 78,
        125, 183, 12, 242, 143, 180, 210, 63, 3, 21,
        133, 112, 4, 91, 89, 97, 103, 119, 149, 250,
        129, 134, 147, 169, 178, 148, 54, 220, 218, 141,
        42, 205, 186, 161, 219, 19, 47, 29, 68, 188,
        55, 62, 59, 157, 106, 144, 204, 199, 195, 71,
        217, 120, 116, 67, 187, 110, 30, 181, 243, 70,
        32, 167, 206, 168, 207, 15, 166, 151, 117, 150,
        58, 53, 74, 175, 86, 200, 211, 228, 39, 123,
        36, 60, 190, 111, 57, 65, 2, 163, 87, 216,
        34, 153, 72, 7, 170, 11, 214, 43, 61, 76,
        152, 138, 191, 251, 5, 232, 179, 41, 109, 189,
        114, 121, 142, 107, 193, 235, 160, 51, 156, 154,
        102, 233, 80, 17, 108, 14, 18, 201, 238, 184,
        213, 85, 252, 6, 171, 115, 26, 203, 241, 23,
        245, 33, 159, 229, 45, 1, 95, 192, 0, 69,
        244, 248, 28, 81, 137, 165, 90, 254, 64, 231,
        230, 196, 177, 225, 92, 240, 132, 194, 93, 113,
        100, 198, 173, 35, 98, 227, 223, 208, 10, 146,
        16, 176, 105, 46, 99, 127, 249, 145, 197, 20,
        164, 25, 255, 185, 239, 118, 182, 247, 94, 234,
        124, 158, 135, 50, 8, 56, 83, 122, 44, 131,
        174, 140, 104, 126, 48, 212, 128, 222, 202, 88,
        24, 253, 139, 209, 221, 66, 215, 38, 236, 101,
        246, 49, 136, 172, 75, 82, 77, 40, 162, 13,
        237, 155, 31, 84, 22, 52
    };

    /**
     * Strings unpacked by the static block, one per slot and still in encoded form; decodeString
     * reads them by slot index.
     */
    private static final String[] encodedStrings;

    /**
     * Lazy cache parallel to encodedStrings: a slot stays null until decodeString first decodes
     * that index, and later calls return the cached string.
     */
    private static final String[] decodedStrings;

    static {
        // Room for exactly 37 strings, filled in order through count, so the packed data must not
        // yield more chunks than that.
        final String[] strings = new String[37];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        // Length of the first chunk; each later chunk's length is read from the character that
        // sits just before it in the data.
        char chunkLength = '$';
        // Starts one before the data because the loop increments position first, which steps over
        // the length character in front of each chunk.
        int position = -1;
        // The block key is combined with unpackMasks for every character, and each of the two
        // blocks has its own key.
        int key = 43;
        // Set when the loop switches to the second block; when that block runs out the loop exits
        // instead of switching again.
        boolean lastBlock = false;
        while (true) {
            position++;
            // substring throws if a chunk runs past the end of the block, so the stored lengths
            // must match the block's layout exactly.
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // The do-while reads chars[0] before any bound check, so each chunk must hold at least
            // one character. Each character is XORed with the block key and the mask at index mod
            // 7, so the masks repeat every seven characters.
            do {
                chars[index] = (char) (chars[index] ^ (key ^ unpackMasks[index % 7]));
                index++;
            } while (index < chars.length);
            // Stores the unpacked chunk in the next free slot.
            strings[count++] = new String(chars).intern();
            // Moves past the chunk; if the block has more data, the character found here is the
            // next chunk's length, and the position++ at the top of the loop then skips it.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // The current block is used up; the loop stops only if it was already working on the
            // second block.
            if (lastBlock) {
                break;
            }
            // Switches to the second block with its own first length and key, and resets position
            // so the same skip-then-read pattern applies.
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '\u001d';
            position = -1;
            key = 29;
            lastBlock = true;
        }
        // Assigned only after both blocks are unpacked; decodedStrings is given the same size so
        // the indices of the two arrays line up.
        encodedStrings = strings;
        decodedStrings = new String[37];
    }

    /**
     * Separate logger used only by failure, for errors reported by the source itself.
     */
    private final static Logger failureLogger = Logger.forName(decodeString(11616, 7825));

    /**
     * Shared logger for all other messages of this class and, through getLogger, for other code in
     * the package.
     */
    private final static Logger logger = Logger.forName(decodeString(11587, -10636));

    /**
     * Name of the event source, appended to every log message and exception text this class
     * produces.
     */
    private final String sourceName;

    /**
     * Queue for the name-based callbacks; each task is submitted with the item name as its key.
     */
    private final TaskQueue<String> taskQueue;

    /**
     * Context class loader of the thread that built the dispatcher; the smart methods and failure
     * install it while they run and then restore the caller's loader.
     */
    private final ClassLoader classLoader;

    /**
     * Creates the dispatcher.
     *
     * @param engineName name of the event source, used for logging
     * @param log        the log passed to the task queue
     */
    protected ItemUpdateDispatcher(final String engineName, final Log log) {
        super();
        sourceName = engineName;
        // Captured once, at construction, so later callbacks use this loader whatever their
        // calling thread's own loader is.
        classLoader = Thread.currentThread().getContextClassLoader();
        taskQueue = new TaskQueue<String>(decodeString(11593, 15199), log, null, true, logger);
    }

    /**
     * Resolves an Item from its name.
     *
     * @param item the name of the Item.
     *
     * @return the resolved Item Processor, or null.
     */
    protected abstract ItemProcessor lookupItem(String item);

    /**
     * Resolves a name through the subclass and treats a null result and a closed processor the
     * same way. Both are logged as a warning, with the processor itself at trace level, and give
     * null, so the caller drops the event.
     */
    private ItemProcessor resolveItem(final String item) {
        if (item == null) {
            // Every caller runs this inside its try block, so this exception ends up logged by the
            // caller's catch rather than propagating to the source.
            throw new IllegalArgumentException(decodeString(11623, -2865) + sourceName);
        }
        final ItemProcessor reference = lookupItem(item);
        if (reference != null && !reference.isClosed()) {
            return reference;
        }
        logger.warn(decodeString(11591, 20276) + item
                + decodeString(11610, -24291) + sourceName);
        logger.trace(decodeString(11603, 9038) + reference);
        return null;
    }

    /**
     * Handle counterpart of resolveItem: the handle must be an ItemReference, which
     * ItemProcessor.forReference maps to its processor. A null handle or one of another type
     * throws IllegalArgumentException, which the calling smart method catches and logs.
     */
    private ItemProcessor resolveItemHandle(final Object itemHandle) {
        if (itemHandle == null) {
            throw new IllegalArgumentException(decodeString(11595, 6277) + sourceName);
        }
        if (!(itemHandle instanceof ItemReference)) {
            throw new IllegalArgumentException(decodeString(11606, -28863)
                    + sourceName + decodeString(11614, -21719) + itemHandle);
        }
        final ItemReference handle = (ItemReference) itemHandle;
        final ItemProcessor itemProcessor = ItemProcessor
                                            .forReference(handle);
        // A reference without a processor is logged only at debug level, whereas the name path
        // warns, and yields null so the event is dropped.
        if (itemProcessor == null) {
            logger.debug(decodeString(11622, 24300) + handle.name + decodeString(11610, -24291) + sourceName);
            logger.trace(decodeString(11603, 9038) + handle);
            return null;
        }
        return itemProcessor;
    }

    @Override
    public void declareFieldDiffOrder(final String item, final Map<String, DiffAlgorithm[]> algorithmMapping) {
        try {
            // The diff order is not applied here: it is wrapped in a DiffOrderTask carrying this
            // dispatcher, the name, the mapping and the resolved processor, and then queued.
            final ItemProcessor reference = resolveItem(item);
            if (reference != null) {
                taskQueue.execute(item, new DiffOrderTask(this, item, algorithmMapping, reference));
            }
        }
        catch (final RuntimeException | Error e) {
            // Errors as well as runtime exceptions are logged and swallowed, so the source never
            // sees a failure from this call.
            logger.error(decodeString(11584, -22215) + sourceName + "", e);
        }
    }

    @Override
    public void smartDeclareFieldDiffOrder(final Object itemHandle, final Map<String, DiffAlgorithm[]> algorithmMapping) {
        // Saves the caller's context loader so that the finally block can put it back whatever
        // happens inside.
        final ClassLoader originalClassLoader = Thread.currentThread()
                                                .getContextClassLoader();
        try {
            // Installs the captured loader before any processor code runs.
            Thread.currentThread().setContextClassLoader(classLoader);
            final ItemProcessor reference = resolveItemHandle(itemHandle);
            if (reference == null) {
                return;
            }
            // The guard keeps describe and mapToString from being evaluated when debug logging is
            // off.
            if (logger.isDebugEnabled()) {
                logger.debug(decodeString(11608, 17146) + reference.describe()
                        + decodeString(11610, -24291) + sourceName
                        + decodeString(11621, -8702) + mapToString(algorithmMapping));
                logger.trace(decodeString(11603, 9038) + reference);
            }
            // Applied directly on the calling thread, unlike declareFieldDiffOrder, which queues a
            // task.
            reference.applyDiffOrder(algorithmMapping);
        }
        catch (final RuntimeException | Error e) {
            logger.error(decodeString(11612, 22030) + sourceName + "", e);
        }
        finally {
            // Runs on every exit: the early return for an unresolved handle, normal completion and
            // after a caught exception.
            Thread.currentThread().setContextClassLoader(originalClassLoader);
        }
    }

    @Override
    public void update(final String item, final ItemEvent itemEvent,
            final boolean isSnapshot) {
        try {
            // The snapshot flag travels inside the ItemEventTask. The four name-based update
            // overloads differ only in which task class is built for the event type.
            final ItemProcessor reference = resolveItem(item);
            if (reference != null) {
                taskQueue.execute(item, new ItemEventTask(this, isSnapshot, item, itemEvent, reference));
            }
        }
        catch (final RuntimeException | Error e) {
            logger.error(decodeString(11598, 3400) + sourceName + "", e);
        }
    }

    @Override
    public void update(final String item, final OldItemEvent itemEvent,
            final boolean isSnapshot) {
        try {
            final ItemProcessor reference = resolveItem(item);
            if (reference != null) {
                // Same route as the ItemEvent overload, with an OldItemEventTask for this event
                // type.
                taskQueue.execute(item, new OldItemEventTask(this, isSnapshot, item, itemEvent, reference));
            }
        }
        catch (final RuntimeException | Error e) {
            logger.error(decodeString(11598, 3400) + sourceName + "", e);
        }
    }

    @Override
    public void update(final String item, final Map itemEvent,
            final boolean isSnapshot) {
        try {
            final ItemProcessor reference = resolveItem(item);
            if (reference != null) {
                // A raw Map event is passed as given into a MapUpdateTask.
                taskQueue.execute(item, new MapUpdateTask(this, isSnapshot, item, itemEvent, reference));
            }
        }
        catch (final RuntimeException | Error e) {
            logger.error(decodeString(11598, 3400) + sourceName + "", e);
        }
    }

    @Override
    public void update(final String item, final IndexedItemEvent itemEvent,
            final boolean isSnapshot) {
        try {
            final ItemProcessor reference = resolveItem(item);
            if (reference != null) {
                // Indexed events are queued as an IndexedItemEventTask.
                taskQueue.execute(item, new IndexedItemEventTask(this, isSnapshot, item, itemEvent, reference));
            }
        }
        catch (final RuntimeException | Error e) {
            logger.error(decodeString(11598, 3400) + sourceName + "", e);
        }
    }

    @Override
    public void smartUpdate(final Object itemHandle, final ItemEvent itemEvent,
            final boolean isSnapshot) {
        // Handle-based update: resolved and delivered to the processor synchronously, under the
        // captured loader.
        final ClassLoader originalClassLoader = Thread.currentThread()
                                                .getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(classLoader);
            final ItemProcessor reference = resolveItemHandle(itemHandle);
            if (reference == null) {
                return;
            }
            if (logger.isDebugEnabled()) {
                // Snapshot and non-snapshot events get different message prefixes;
                // itemEventToString renders the event only when debug logging is on.
                logger.debug((isSnapshot ? decodeString(11594, -22941) : decodeString(11615, -4160))
                        + decodeString(11604, -29126) + reference.describe()
                        + decodeString(11610, -24291) + sourceName + decodeString(11621, -8702)
                        + itemEventToString(itemEvent));
                logger.trace(decodeString(11603, 9038) + reference);
            }
            // Overload resolution picks the ItemProcessor.update variant for ItemEvent.
            reference.update(itemEvent, isSnapshot);
        }
        catch (final RuntimeException | Error e) {
            logger.error(decodeString(11598, 3400) + sourceName + "", e);
        }
        finally {
            Thread.currentThread().setContextClassLoader(originalClassLoader);
        }
    }

    @Override
    public void smartUpdate(final Object itemHandle,
            final OldItemEvent itemEvent, final boolean isSnapshot) {
        final ClassLoader originalClassLoader = Thread.currentThread()
                                                .getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(classLoader);
            final ItemProcessor reference = resolveItemHandle(itemHandle);
            if (reference == null) {
                return;
            }
            if (logger.isDebugEnabled()) {
                // Same logging as the ItemEvent overload, with the event rendered by
                // oldItemEventToString.
                logger.debug((isSnapshot ? decodeString(11594, -22941) : decodeString(11615, -4160))
                        + decodeString(11604, -29126) + reference.describe()
                        + decodeString(11610, -24291) + sourceName + decodeString(11621, -8702)
                        + oldItemEventToString(itemEvent));
                logger.trace(decodeString(11603, 9038) + reference);
            }
            reference.update(itemEvent, isSnapshot);
        }
        catch (final RuntimeException | Error e) {
            logger.error(decodeString(11598, 3400) + sourceName + "", e);
        }
        finally {
            Thread.currentThread().setContextClassLoader(originalClassLoader);
        }
    }

    @Override
    public void smartUpdate(final Object itemHandle, final Map itemEvent,
            final boolean isSnapshot) {
        final ClassLoader originalClassLoader = Thread.currentThread()
                                                .getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(classLoader);
            final ItemProcessor reference = resolveItemHandle(itemHandle);
            if (reference == null) {
                return;
            }
            if (logger.isDebugEnabled()) {
                logger.debug((isSnapshot ? decodeString(11594, -22941) : decodeString(11615, -4160))
                        + decodeString(11604, -29126) + reference.describe()
                        + decodeString(11610, -24291) + sourceName + decodeString(11621, -8702)
                        + mapToString(itemEvent));
                logger.trace(decodeString(11603, 9038) + reference);
            }
            // The map reaches the processor's Map overload unchanged; mapToString above only reads
            // it.
            reference.update(itemEvent, isSnapshot);
        }
        catch (final RuntimeException | Error e) {
            logger.error(decodeString(11598, 3400) + sourceName + "", e);
        }
        finally {
            Thread.currentThread().setContextClassLoader(originalClassLoader);
        }
    }

    @Override
    public void smartUpdate(final Object itemHandle,
            final IndexedItemEvent itemEvent, final boolean isSnapshot) {
        final ClassLoader originalClassLoader = Thread.currentThread()
                                                .getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(classLoader);
            final ItemProcessor reference = resolveItemHandle(itemHandle);
            if (reference == null) {
                return;
            }
            if (logger.isDebugEnabled()) {
                // This overload draws its message texts from a separate set of table entries, not
                // the ones the other smartUpdate overloads share.
                logger.debug((isSnapshot ? decodeString(11589, -11461) : decodeString(11605, 12779))
                        + decodeString(11613, 24472) + reference.describe()
                        + decodeString(11586, -10830) + sourceName + decodeString(11590, 13982)
                        + indexedItemEventToString(itemEvent));
                logger.trace(decodeString(11599, 14755) + reference);
            }
            // Delivered to the processor's IndexedItemEvent overload on the calling thread.
            reference.update(itemEvent, isSnapshot);
        }
        catch (final RuntimeException | Error e) {
            logger.error(decodeString(11600, 15295) + sourceName + "", e);
        }
        finally {
            Thread.currentThread().setContextClassLoader(originalClassLoader);
        }
    }

    @Override
    public void endOfSnapshot(final String item) {
        try {
            final ItemProcessor reference = resolveItem(item);
            if (reference != null) {
                // EndOfSnapshotTask receives only the dispatcher and the processor; the item name
                // is used just as the queue key.
                taskQueue.execute(item, new EndOfSnapshotTask(this, reference));
            }
        }
        catch (final RuntimeException | Error e) {
            logger.error(decodeString(11611, 8855) + sourceName + "", e);
        }
    }

    @Override
    public void smartEndOfSnapshot(final Object itemHandle) {
        final ClassLoader originalClassLoader = Thread.currentThread()
                                                .getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(classLoader);
            final ItemProcessor reference = resolveItemHandle(itemHandle);
            if (reference == null) {
                return;
            }
            if (logger.isDebugEnabled()) {
                logger.debug(decodeString(11597, 12210)
                        + reference.describe() + decodeString(11610, -24291) + sourceName);
                logger.trace(decodeString(11603, 9038) + reference);
            }
            // Delivered directly, without a task.
            reference.endOfSnapshot();
        }
        catch (final RuntimeException | Error e) {
            logger.error(decodeString(11601, -24303) + sourceName + "", e);
        }
        finally {
            Thread.currentThread().setContextClassLoader(originalClassLoader);
        }
    }

    @Override
    public void clearSnapshot(final String item) {
        try {
            final ItemProcessor reference = resolveItem(item);
            if (reference != null) {
                // ClearSnapshotTask is built like EndOfSnapshotTask, with the item name serving
                // only as the queue key.
                taskQueue.execute(item, new ClearSnapshotTask(this, reference));
            }
        }
        catch (final RuntimeException | Error e) {
            logger.error(decodeString(11588, -15448) + sourceName + "", e);
        }
    }

    @Override
    public void smartClearSnapshot(final Object itemHandle) {
        final ClassLoader originalClassLoader = Thread.currentThread()
                                                .getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(classLoader);
            final ItemProcessor reference = resolveItemHandle(itemHandle);
            if (reference == null) {
                return;
            }
            if (logger.isDebugEnabled()) {
                logger.debug(decodeString(11596, 18562)
                        + reference.describe() + decodeString(11610, -24291) + sourceName);
                logger.trace(decodeString(11603, 9038) + reference);
            }
            // Delivered directly, without a task.
            reference.clearSnapshot();
        }
        catch (final RuntimeException | Error e) {
            logger.error(decodeString(11602, 32469) + sourceName + "", e);
        }
        finally {
            Thread.currentThread().setContextClassLoader(originalClassLoader);
        }
    }

    @Override
    public void failure(final Throwable e) {
        // This method has no catch block, so an exception from logging or shutdown reaches the
        // source, but the finally block still restores the loader.
        final ClassLoader originalClassLoader = Thread.currentThread()
                                                .getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(classLoader);
            failureLogger.error(decodeString(11585, 1266) + sourceName + "", e);
            // Any failure the source reports stops the whole server.
            ServerControl.shutdown(decodeString(11620, -20578));
        }
        finally {
            Thread.currentThread().setContextClassLoader(originalClassLoader);
        }
    }

    /**
     * Appends a value of an update event to the given buffer, for logging
     * purposes.
     */
    private static void appendValue(final StringBuilder target, final Object value) {
        // Null values are written as a placeholder text from the string table instead of being
        // passed to append.
        if (value == null) {
            target.append(decodeString(11609, 15539));
            return;
        }
        if (value instanceof String) {
            target.append((String) value);
            return;
        }
        if (value instanceof byte[]) {
            target.append('[');
            // ISO-8859-1 maps each byte to exactly one char in the range 0 to 255, so the text is
            // as long as the array and no byte is replaced; for example, the bytes 72 and 105
            // render as [Hi].
            target.append(new String((byte[]) value, StandardCharsets.ISO_8859_1));
            target.append(']');
            return;
        }
        if (value instanceof ByteBuffer) {
            // ByteBuffer.toString describes position, limit and capacity rather than the contents,
            // so the buffer is not read or consumed.
            target.append(value);
            return;
        }
        if (value instanceof DiffAlgorithm[]) {
            // Arrays.toString lists the elements; a plain append would print only the array type
            // and hash code.
            target.append(Arrays.toString((DiffAlgorithm[]) value));
            return;
        }
        // Every other value relies on its own toString.
        target.append(value);
    }

    /**
     * Converts a Map to a String.
     *
     * @param map the event to convert
     *
     * @return a string representation of the event.
     */
    public static String mapToString(final Map map) {
        final StringBuilder buf = new StringBuilder();
        buf.append("");
        // Entries come out in the map's iteration order, each written as its key followed by its
        // value through appendValue; a null map throws NullPointerException here.
        final Iterator i = map.entrySet().iterator();
        while (i.hasNext()) {
            // The buffer-length test decides whether a separator is written before this entry.
            if (buf.length() > 1) {
                buf.append(decodeString(11607, -20487));
            }
            final Map.Entry me = (Map.Entry) i.next();
            buf.append(me.getKey());
            buf.append("");
            appendValue(buf, me.getValue());
        }
        buf.append("");
        return buf.toString();
    }

    /**
     * Converts an {@link ItemEvent ItemEvent} to a
     * {@link java.lang.String String}.
     *
     * @param itemEvent the event to convert
     *
     * @return a string representation of the event.
     */
    public static String itemEventToString(final ItemEvent itemEvent) {
        // A null name iterator means the event cannot be listed field by field, so its own
        // toString is used instead.
        final Iterator i = itemEvent.getNames();
        if (i != null) {
            final StringBuilder buf = new StringBuilder();
            buf.append("");
            while (i.hasNext()) {
                if (buf.length() > 1) {
                    buf.append(decodeString(11592, -2914));
                }
                final String name = (String) i.next();
                buf.append(name);
                buf.append("");
                // Each value is looked up by name, once per listed field.
                appendValue(buf, itemEvent.getValue(name));
            }
            buf.append("");
            return buf.toString();
        }
        else {
            return itemEvent.toString();
        }
    }

    /**
     * Converts an {@link OldItemEvent OldItemEvent} to a
     * {@link java.lang.String String}.
     *
     * @param itemEvent the event to convert
     *
     * @return a string representation of the event.
     */
    public static String oldItemEventToString(final OldItemEvent itemEvent) {
        // Same scheme as itemEventToString, walking an Enumeration of names.
        final Enumeration i = itemEvent.getNames();
        if (i != null) {
            final StringBuilder buf = new StringBuilder();
            buf.append("");
            while (i.hasMoreElements()) {
                if (buf.length() > 1) {
                    buf.append(decodeString(11607, -20487));
                }
                final String name = (String) i.nextElement();
                buf.append(name);
                buf.append("");
                appendValue(buf, itemEvent.getValue(name));
            }
            buf.append("");
            return buf.toString();
        }
        else {
            return itemEvent.toString();
        }
    }

    /**
     * Converts an {@link IndexedItemEvent IndexedItemEvent} to a
     * {@link java.lang.String String}.
     *
     * @param itemEvent the event to convert
     *
     * @return a string representation of the event.
     */
    public static String indexedItemEventToString(
            final IndexedItemEvent itemEvent) {
        final StringBuilder buf = new StringBuilder();
        buf.append("");
        // Indices from 0 up to getMaximumIndex inclusive are visited; a negative maximum visits
        // none.
        final int maxIdx = itemEvent.getMaximumIndex();
        for (int i = 0; i <= maxIdx; i++) {
            final String name = itemEvent.getName(i);
            // Indices without a name are skipped entirely, separator included.
            if (name != null) {
                if (buf.length() > 1) {
                    buf.append(decodeString(11607, -20487));
                }
                buf.append(name);
                buf.append("");
                appendValue(buf, itemEvent.getValue(i));
            }
        }
        buf.append("");
        // If two characters or fewer were written, the method falls back to the event's own
        // toString.
        if (buf.length() > 2) {
            return buf.toString();
        }
        else {
            return itemEvent.toString();
        }
    }

    /**
     * Package access to the shared logger, for code that holds no dispatcher instance.
     */
    static Logger getLogger() {
        return logger;
    }

    /**
     * Static accessor for sourceName that takes the dispatcher explicitly; the task classes are
     * given the dispatcher in their constructors.
     */
    static String getName(ItemUpdateDispatcher itemUpdateDispatcher) {
        return itemUpdateDispatcher.sourceName;
    }

    /**
     * Decodes one of the encoded strings of this class and caches the result.
     */
    private static String decodeString(final int id, final int seed) {
        // XOR with a fixed constant maps the id to a slot, and the mask keeps the result
        // non-negative; it must land in one of the 37 slots, or the array access throws.
        final int index = (id ^ 0x2d44) & 0xffff;
        if (decodedStrings[index] == null) {
            final char[] chars = encodedStrings[index].toCharArray();
            // The low byte of the first encoded character selects a shift from decodeKeys, which
            // has 256 entries, so any byte value is a valid index.
            final int shift = decodeKeys[chars[0] & 0xff];
            // The low byte of seed minus the shift, wrapped into 0 to 255; for example, a low byte
            // of 10 with a shift of 30 gives -20, which becomes 236.
            int evenKey = (seed & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The same is done for bits 8 to 15 of the seed; masking with 0xffff first stops a
            // negative seed's sign bits from entering the shifted value.
            int oddKey = ((seed & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Characters at even and odd positions are decoded with independent keys.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    // After each character the key is rotated right by three bits within a byte
                    // and XORed with the decoded character, so each key depends on all earlier
                    // output of its parity; for example, a key of 1 rotates to 32.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                }
                else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // Stored so that each slot is decoded only once.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }
}
