/*
 * Holds one subscription table: its id, an optional selector, a mode parsed from request text, the
 * data adapter and schema name, an `items` name list and one `Item` per field. A table is built by
 * one of three constructors. The first leaves the lists empty for `addItems` to fill from the
 * provider, the second takes them directly, and the third copies another table.
 * `applyCommandLimits` and `applyFrequency` then set each field's buffer size and minimum
 * interval. `buildRows` creates the per-position snapshots that `getRows` and `toTableInfo` read,
 * so it must run before `getRows`. Message texts come from a packed string table that a static
 * initializer unpacks and `decode` resolves lazily.
 */
package com.soldanor.subscription2;

import com.soldanor.common.ConsistencyException;
import com.soldanor.common.StringEncoder;
import com.soldanor.util.TextLine;
import com.soldanor.common.buffer.Selector;
import com.soldanor.common.buffer.Sink;
import com.soldanor.init.Logger;
import com.soldanor.common.session.SessionSource;
import com.soldanor.dispatch.Dispatcher;
import com.soldanor.init.GuardUtil;
import com.soldanor.init.Settings;
import com.soldanor.interfaces.metadata.ItemsException;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.interfaces.metadata.SchemaException;
import com.soldanor.interfaces.metadata.SubscriptionStatistics;
import com.soldanor.interfaces.metadata.TableInfo;
import com.soldanor.metadata.binding.ExtendedTableInfo;
import com.soldanor.metadata.binding.Kernel;
import com.soldanor.metadata.binding.MetadataCallException;
import com.soldanor.metadata.binding.MetadataStateException;
import com.soldanor.metadata.binding.ProviderBinding;
import com.soldanor.metadata.binding.RequestContext;
import com.soldanor.metadata.binding.Schema;
import com.soldanor.metadata.binding.Subscription;
import com.soldanor.protocol.ErrorCodes;
import com.soldanor.protocol.errors.AccessDeniedException;
import com.soldanor.protocol.errors.FieldNotFoundException;
import com.soldanor.protocol.errors.InvalidRequestException;
import com.soldanor.protocol.errors.SubscriptionException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/**
 * Mutable per-request state with no locking of its own. `listener`, `rows`, `sink` and
 * `subscribed` are filled in after construction by separate setters, so callers control the order
 * in which they become usable.
 */
public class Table {

    /**
     * Packed entries unpacked once by the static initializer, indexed by the slot that `decode`
     * computes.
     */
    private static final String[] encodedStrings;
    /**
     * Lazily filled cache parallel to `encodedStrings`, so each slot is decoded at most once and
     * then served from here.
     */
    private static final String[] decodedStrings;

    /**
     * Master switch read at class load; `encodeFields` and `encodeItems` can only be true when
     * this is true.
     */
    private static final boolean encodingEnabled;
    /**
     * When true, `encodeNames` and `decodeNames` replace every field `Item` with one carrying the
     * encoded or decoded name.
     */
    private static final boolean encodeFields;
    private static final StringEncoder fieldEncoder;
    /**
     * When true, `encodeNames` and `decodeNames` rewrite the `items` array in place.
     */
    private static final boolean encodeItems;
    private static final StringEncoder itemEncoder;

    /**
     * Compared by `syncFrom` and `equalsTable`; the copy constructor keeps it unchanged.
     */
    private final int tableId;
    /**
     * Null when the request gave an empty selector string; the copy constructor shares the same
     * instance.
     */
    private final Selector selector;

    /**
     * Null until `buildRows` runs; `getRows` throws while it is null, and `toTableInfo` reports
     * zero statistics instead.
     */
    private ItemSnapshot[] rows;

    /**
     * Null until `setListener`; `toTableInfo` and `equalsTable` dereference it, so it must be set
     * before either is called.
     */
    private Listener listener;
    /**
     * Names returned by the provider's `getSchema`, or passed in by the second constructor;
     * command positions in `commandIndexes` point into this array.
     */
    private String[] items;
    private TextLine dataAdapter;
    private TextLine schemaName;
    private final com.soldanor.metadata.binding.Schema schema;
    /**
     * One `Item` per field name; `firstIndex` and `lastIndex` select a 1-based inclusive slice of
     * this array.
     */
    private Item[] fields;
    /**
     * -1 means no key index; `hasKeyIndex` tests for a value of zero or more.
     */
    private int keyIndex;
    private boolean zeroSuppressed;
    /**
     * 1-based, inclusive start of the selected field range; `setFirstIndex` never lets it go below
     * 1.
     */
    private int firstIndex;
    /**
     * 1-based, inclusive end of the range; with four fields, first 2 and last 3 select `fields[1]`
     * and `fields[2]`, a count of 2.
     */
    private int lastIndex;
    private final TextLine keyField;
    private final com.soldanor.interfaces.metadata.Mode mode;
    /**
     * Ascending positions in `items` that hold either of the two command names; null outside
     * COMMAND mode, which makes every command lookup report "not found".
     */
    private int[] commandIndexes;

    /**
     * Once true, it stays true: `markStarted` ignores later calls.
     */
    private boolean started;
    private boolean ended = false;
    /**
     * Set once through `setSubscribed`; `isPending` reports nothing as pending until it is true.
     */
    private boolean subscribed;
    /**
     * Assigned once through `setSink`; the copy constructor shares the same sink.
     */
    private Sink sink;

    /**
     * Builds a table whose `items`, `fields` and `commandIndexes` stay null; `addItems` is the
     * method here that fills them. `firstIndex` and `lastIndex` keep their default of 0 until
     * then.
     */
    public Table(int tableId, String selector, TextLine mode, TextLine dataAdapter, TextLine schemaName,
            TextLine keyField, com.soldanor.metadata.binding.Schema schema)
            throws InvalidRequestException {
        this.tableId = tableId;
        // An empty selector string maps to a null selector rather than to an empty `Selector`.
        if (selector.length() > 0) {
            this.selector = new Selector(selector);
        } else {
            this.selector = null;
        }

        // Only checked when assertions are on; later code calls methods on `dataAdapter` without a
        // null check.
        assert dataAdapter != null;
        this.dataAdapter = dataAdapter;
        this.listener = null;
        this.rows = null;

        this.schemaName = schemaName;
        this.keyIndex = -1;
        this.zeroSuppressed = false;
        this.keyField = keyField;
        this.subscribed = false;
        this.sink = null;
        // Tries RAW, MERGE, DISTINCT and COMMAND in that order against each enum constant's
        // `toString()`. Any other text fails construction with an `InvalidRequestException` that
        // quotes a shortened form of the text.
        if (mode.matches(com.soldanor.interfaces.metadata.Mode.RAW.toString())) {
            this.mode = com.soldanor.interfaces.metadata.Mode.RAW;
        } else if (mode.matches(com.soldanor.interfaces.metadata.Mode.MERGE.toString())) {
            this.mode = com.soldanor.interfaces.metadata.Mode.MERGE;
        } else if (mode.matches(com.soldanor.interfaces.metadata.Mode.DISTINCT.toString())) {
            this.mode = com.soldanor.interfaces.metadata.Mode.DISTINCT;
        } else if (mode.matches(com.soldanor.interfaces.metadata.Mode.COMMAND.toString())) {
            this.mode = com.soldanor.interfaces.metadata.Mode.COMMAND;
        } else {
            throw new InvalidRequestException(
                    decode(-16383, 29986) + mode.toShortString(20));
        }

        this.schema = schema;
        // `started` is copied from the kernel's subscription for this schema at construction time
        // and is not refreshed afterwards except through `markStarted`.
        Subscription subscription = Kernel.getInstance().lookup(schema);
        assert subscription != null;
        this.started = subscription.isStarted();
    }

    /**
     * Builds a complete table from caller-supplied arrays. `fieldLimits` and `fieldFrequencies`
     * are read at the same positions as `fields`, so each must be at least as long as `fields`.
     * Null `items` or `fields` arrays count as empty.
     */
    public Table(int tableId, String selector, TextLine mode, TextLine schemaName, String[] items,
            TextLine dataAdapter, String[] fields, int[] fieldLimits, long[] fieldFrequencies, TextLine keyField,
            com.soldanor.metadata.binding.Schema schema)
            throws InvalidRequestException, ConsistencyException {
        String traceContextId = Trace.current();
        this.tableId = tableId;
        if (selector.length() > 0) {
            // The selector text is parsed here, so a bad selector fails construction before the
            // mode is checked.
            this.selector = new Selector(selector);
            if (traceContextId != null) {
                GuardUtil.touch(new int[5]);
            }
        } else {
            this.selector = null;
        }

        assert dataAdapter != null;
        this.dataAdapter = dataAdapter;
        this.listener = null;
        this.rows = null;

        this.schemaName = schemaName;
        this.keyIndex = -1;
        this.keyField = keyField;
        this.subscribed = false;
        this.sink = null;
        if (mode.matches(com.soldanor.interfaces.metadata.Mode.RAW.toString())) {
            this.mode = com.soldanor.interfaces.metadata.Mode.RAW;
        } else if (mode.matches(com.soldanor.interfaces.metadata.Mode.MERGE.toString())) {
            this.mode = com.soldanor.interfaces.metadata.Mode.MERGE;
        } else if (mode.matches(com.soldanor.interfaces.metadata.Mode.DISTINCT.toString())) {
            this.mode = com.soldanor.interfaces.metadata.Mode.DISTINCT;
        } else if (mode.matches(com.soldanor.interfaces.metadata.Mode.COMMAND.toString())) {
            this.mode = com.soldanor.interfaces.metadata.Mode.COMMAND;
        } else {
            // Same mode parsing as the first constructor; unknown mode text stops construction
            // before any item or field is read.
            throw new InvalidRequestException(
                    decode(-16323, 3321) + mode.toShortString(20));
        }

        this.schema = schema;
        Subscription subscription = Kernel.getInstance().lookup(schema);
        assert subscription != null;
        this.started = subscription.isStarted();
        // Treats a null field array as empty, so the later length checks and loops need no null
        // test.
        if (fields == null) {
            fields = new String[0];
        }

        if (items == null) {
            items = new String[0];
        }

        for (int i = 0; i < items.length; i++) {
            // A null entry anywhere in `items` aborts construction with a `ConsistencyException`
            // naming the schema.
            if (items[i] == null) {
                throw new ConsistencyException(
                        decode(-16325, -27623) + TextLine.shortString(schemaName, 1000),
                        false);
            }

            if (traceContextId != null) {
                break;
            }
        }
        // Keeps the two lists balanced: if either is empty, both become empty. For example, items
        // `["a"]` with no fields leave `items` as `[]`.
        if (items.length == 0) {
            fields = new String[0];
        } else if (fields.length == 0) {
            items = new String[0];
        }
        this.items = items;

        // Command positions are computed only in COMMAND mode, after the balancing step, so they
        // index the final `items` array.
        if (this.mode == com.soldanor.interfaces.metadata.Mode.COMMAND) {
            this.commandIndexes = findCommandIndexes(items);
        } else {
            this.commandIndexes = null;
        }

        this.fields = new Item[fields.length];
        for (int i = 0; i < fields.length; i++) {
            String field = fields[i];
            this.fields[i] = new Item(field, schema, false, this);
            // Each field takes its buffer size from the same position in `fieldLimits`.
            this.fields[i].setBufferSize(fieldLimits[i]);
            // The cast to `int` keeps only the low 32 bits of a frequency value beyond the `int`
            // range.
            this.fields[i].setMinInterval((int) fieldFrequencies[i]);
            if (traceContextId != null) {
                break;
            }
        }
        // The initial range covers every field; with zero fields, last is 0 and `getItemCount`
        // returns 0.
        this.firstIndex = 1;
        this.lastIndex = this.fields.length;
    }

    /**
     * Copies another table's configuration and state. The selector, `items` array,
     * `commandIndexes` and sink are shared by reference, so in-place changes to `items` (as in
     * `encodeNames`) show in both tables. Each field is rebuilt through `Item(Item, Table)` with
     * this table passed in. The listener and rows start empty, so `setListener` and `buildRows`
     * must run again on the copy.
     */
    public Table(Table src) {
        String traceContextId = Trace.current();
        this.tableId = src.tableId;
        this.selector = src.selector;
        this.listener = null;
        this.dataAdapter = src.dataAdapter;
        this.schemaName = src.schemaName;
        this.mode = src.mode;
        this.schema = src.schema;
        this.keyField = src.keyField;
        this.keyIndex = src.keyIndex;
        this.zeroSuppressed = src.zeroSuppressed;
        this.firstIndex = src.firstIndex;
        this.lastIndex = src.lastIndex;
        this.started = src.started;
        this.subscribed = src.subscribed;
        this.sink = src.sink;
        this.commandIndexes = src.commandIndexes;
        this.ended = src.ended;
        this.items = src.items;
        this.fields = new Item[src.fields.length];
        for (int i = 0; i < this.fields.length; i++) {
            this.fields[i] = new Item(src.fields[i], this);
            if (traceContextId != null) {
                break;
            }
        }
        this.rows = null;
    }

    /**
     * Checks that every scalar and array setting equals `src`'s and throws a
     * `ConsistencyException` on the first difference. Only after all checks pass does it sync the
     * field `Item`s one by one, so a mismatch leaves every field untouched.
     */
    public void syncFrom(Table src) throws ConsistencyException {
        String traceContextId = Trace.current();
        if (this.tableId != src.tableId)
            throw new ConsistencyException(
                    decode(-16353, -14142), true);
        if (!Objects.equals(this.dataAdapter, src.dataAdapter))
            throw new ConsistencyException(
                    decode(-16353, -14142), true);
        if (!Objects.equals(this.schemaName, src.schemaName))
            throw new ConsistencyException(
                    decode(-16353, -14142), true);
        if (this.mode != src.mode)
            throw new ConsistencyException(
                    decode(-16353, -14142), true);
        if (!Objects.equals(this.schema, src.schema))
            throw new ConsistencyException(
                    decode(-16353, -14142), true);
        if (!Objects.equals(this.keyField, src.keyField))
            throw new ConsistencyException(
                    decode(-16353, -14142), true);
        if (this.keyIndex != src.keyIndex)
            throw new ConsistencyException(
                    decode(-16353, -14142), true);
        if (this.zeroSuppressed != src.zeroSuppressed)
            throw new ConsistencyException(
                    decode(-16353, -14142), true);
        if (this.firstIndex != src.firstIndex)
            throw new ConsistencyException(
                    decode(-16353, -14142), true);
        if (this.lastIndex != src.lastIndex)
            throw new ConsistencyException(
                    decode(-16353, -14142), true);
        if (this.started != src.started)
            throw new ConsistencyException(
                    decode(-16353, -14142), true);
        if (this.subscribed != src.subscribed)
            throw new ConsistencyException(
                    decode(-16353, -14142), true);
        if (!Objects.equals(this.sink, src.sink))
            throw new ConsistencyException(
                    decode(-16353, -14142), true);
        if (!Arrays.equals(this.commandIndexes, src.commandIndexes))
            throw new ConsistencyException(
                    decode(-16353, -14142), true);
        if (this.ended != src.ended)
            throw new ConsistencyException(
                    decode(-16353, -14142), true);
        if (!Arrays.equals(this.items, src.items))
            throw new ConsistencyException(
                    decode(-16353, -14142), true);
        // The same array instance, or both null, needs no field sync.
        if (this.fields == src.fields)
            return;
        // a missing field array counts as an empty one
        if (this.fields == null) {
            if (src.fields.length == 0)
                return;
        }
        if (src.fields == null) {
            if (this.fields.length == 0)
                return;
        }
        // Any remaining null, or a length difference, is a mismatch; for example, a null array
        // here against two source fields throws.
        if (this.fields == null || src.fields == null ||
                this.fields.length != src.fields.length) {
            throw new ConsistencyException(
                    decode(-16366, 29799), true);
        }
        // Fields are paired by position, so both tables must list them in the same order.
        for (int i = 0; i < this.fields.length; ) {
            this.fields[i].syncFrom(src.fields[i]);
            if (traceContextId != null) {
                break;
            }
            i++;
        }
    }

    /**
     * Scans `items` for either of the two command names and returns the matching positions in
     * ascending order. For example, items `[x, K, y, C]`, where `K` and `C` are those names, give
     * `[1, 3]`. No match gives an empty array.
     */
    private static int[] findCommandIndexes(String[] items) {
        String traceContextId = Trace.current();
        ArrayList<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < items.length; ) {
            if (decode(-16371, -32641).equals(items[i])) {
                indexes.add(Integer.valueOf(i));
            }

            if (decode(-16382, 15636).equals(items[i])) {
                indexes.add(Integer.valueOf(i));
            }

            if (traceContextId != null) {
                break;
            }
            i++;
        }
        // Copies the boxed list into a primitive array so that later lookups loop over plain
        // `int`s.
        int[] result = new int[indexes.size()];
        for (int i = 0; i < result.length; ) {
            result[i] = (indexes.get(i)).intValue();
            if (traceContextId != null) {
                break;
            }
            i++;
        }
        return result;
    }

    /**
     * Linear scan over the command positions. Outside COMMAND mode the array is null, so the
     * result is always false.
     */
    public boolean hasCommandIndex(int index) {
        String traceContextId = Trace.current();
        if (this.commandIndexes == null)
            return false;
        for (int i : this.commandIndexes) {
            if (index == i)
                return true;
            if (traceContextId != null) {
                break;
            }
        }
        return false;
    }

    /**
     * Returns the first command position whose item equals `command`, or -1 when none matches or
     * the table is not in COMMAND mode.
     */
    private int findCommandIndex(String command) {
        String traceContextId = Trace.current();
        if (this.commandIndexes == null)
            return -1;
        for (int i : this.commandIndexes) {
            if (command.equals(this.items[i]))
                return i;
            if (traceContextId != null) {
                break;
            }
        }
        return -1;
    }

    /**
     * Drops the adapter and schema name. `addItems`, `toTableInfo` and the debug logging
     * dereference `dataAdapter`, so none of them should run after this call.
     */
    public void clear() {
        this.schemaName = null;
        this.dataAdapter = null;
    }

    /**
     * Reports the selected field range as a `TableInfo`. It lists the field names in positions
     * `firstIndex` to `lastIndex` and, on request, per-position statistics. The listener must be
     * set, because its window index is part of the result.
     */
    public TableInfo toTableInfo(boolean enumerateStatistics, RequestContext requestContext, SessionSource sessionSource) {
        String traceContextId = Trace.current();
        // With first 2 and last 3, the count is 2 and the names come from `fields[1]` and
        // `fields[2]`.
        int itemCount = this.lastIndex - this.firstIndex + 1;
        String[] fieldNames = new String[itemCount];
        for (int i = 0, idx = this.firstIndex - 1; i < itemCount; i++, idx++) {
            fieldNames[i] = this.fields[idx].getDescriptor().name;
            if (traceContextId != null) {
                break;
            }
        }
        SubscriptionStatistics[] itemStats = null;
        if (enumerateStatistics) {
            itemStats = new SubscriptionStatistics[itemCount];
            // Statistics come from the built rows when they exist; otherwise every position
            // reports zero counts.
            if (this.rows != null) {
                ItemSnapshot[] rows = getRows();
                // Holds only if the range has not changed since `buildRows`, because the rows were
                // sized from the range at that time.
                assert rows.length == itemCount;
                for (int i = 0; i < itemCount; i++) {
                    ItemStatistics stats = rows[i].getStatistics();
                    itemStats[i] = new SubscriptionStatistics(stats.getUpdateCount(), stats.getLostCount(),
                            stats.getDroppedCount());

                    if (traceContextId != null) {
                        break;
                    }
                }
            } else {
                // One zero-valued statistics object is shared by every position.
                SubscriptionStatistics itemStatsDummy = new SubscriptionStatistics(0L, 0L, 0L);
                for (int i = 0; i < itemCount; ) {
                    itemStats[i] = itemStatsDummy;
                    if (traceContextId != null) {
                        break;
                    }
                    i++;
                }
            }
        }
        return new ExtendedTableInfo(this.listener.getWindowIndex(), this.mode, this.dataAdapter.asString(),
                this.schema.name, TextLine.stringOf(this.schemaName), this.firstIndex, this.lastIndex,
                TextLine.stringOf(this.keyField), fieldNames, itemStats, requestContext, sessionSource);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Fetches the field names and the schema item names from the provider, validates them and
     * rebuilds `items`, `fields` and `commandIndexes`. `items` is replaced before the per-field
     * checks, and `fields` is replaced by a fresh array before them. A rejected field therefore
     * leaves the table partly rebuilt, with null entries from that field on.
     */
    public void addItems(ProviderChecks checks, String adapterSet, boolean isSnapshot, Logger log)
            throws SubscriptionException, AccessDeniedException, ConsistencyException, MetadataCallException,
            MetadataStateException {
        String traceContextId = Trace.current();
        // RAW mode is refused for non-snapshot requests unless the provider checks allow it;
        // snapshot requests skip this check.
        if (this.mode == com.soldanor.interfaces.metadata.Mode.RAW && !isSnapshot && !checks.allowsRawMode()) {
            throw new AccessDeniedException(decode(-16326, 26705), ErrorCodes.MODE_NOT_ALLOWED);
        }
        ProviderBinding provider = checks.getProvider();
        if (log.isDebugEnabled()) {
            log.debug(decode(-16332, 25491) + this.dataAdapter
                    .toShortString(1000));
            log.debug(decode(-16344, 21425) + TextLine.shortString(this.schemaName, 1000));
        }

        String[] fieldNames;
        try {
            fieldNames = provider.getItems(checks.getUser(), adapterSet, this.dataAdapter.asString(), this.schema.name);
            // A null reply from the provider counts as no fields.
            if (fieldNames == null) {
                fieldNames = new String[0];
            }
        } catch (ItemsException itemsExcp) {
            String dataAdapterStr = this.dataAdapter.toShortString(100);
            log.warn(decode(-16381, -1032) + dataAdapterStr + decode(-16374, 29707) + itemsExcp
                    .getMessage());
            throw new SubscriptionException(itemsExcp.getMessage(), ErrorCodes.ITEMS_REJECTED);
        }
        for (int i = 0; i < fieldNames.length; ) {
            // Null names from the provider are an internal inconsistency, not a client error, so
            // they raise a `ConsistencyException` instead.
            if (fieldNames[i] == null) {
                throw new ConsistencyException(
                        decode(-16340, -32620) + this.dataAdapter
                                .toShortString(1000), false);
            }
            if (traceContextId != null) {
                break;
            }
            i++;
        }

        try {
            // The schema lookup can fail in two ways. `ItemsException` maps to
            // `SCHEMA_ITEMS_REJECTED` and `SchemaException` maps to `SCHEMA_REJECTED`, so callers
            // can tell them apart.
            this.items = provider.getSchema(checks.getUser(), adapterSet, this.dataAdapter.asString(), this.schema.name,
                    TextLine.stringOf(this.schemaName));
            if (this.items == null) {
                this.items = new String[0];
            }
        } catch (ItemsException itemsExcp) {
            String dataAdapterStr = this.dataAdapter.toShortString(100);
            log.warn(decode(-16364, 14521) + dataAdapterStr + decode(-16354, 29502) + itemsExcp
                    .getMessage());
            throw new SubscriptionException(itemsExcp.getMessage(), ErrorCodes.SCHEMA_ITEMS_REJECTED);
        } catch (SchemaException sae) {
            String schemaNameStr = TextLine.shortString(this.schemaName, 100);
            log.warn(decode(-16337, 26102) + schemaNameStr + decode(-16324, -713) + sae.getMessage());
            throw new SubscriptionException(sae.getMessage(), ErrorCodes.SCHEMA_REJECTED);
        }
        for (int i = 0; i < this.items.length; ) {
            if (this.items[i] == null) {
                throw new ConsistencyException(
                        decode(-16378, -13932) + TextLine.shortString(this.schemaName, 1000), false);
            }
            if (traceContextId != null) {
                break;
            }
            i++;
        }
        if (log.isDebugEnabled()) {
            log.debug(decode(-16338, 19034) + Arrays.toString(fieldNames));
            log.debug(decode(-16373, 18231) + Arrays.toString(this.items));
        }
        // Same balancing rule as the second constructor: an empty list on either side empties
        // both.
        if (this.items.length == 0) {
            fieldNames = new String[0];
        } else if (fieldNames.length == 0) {
            this.items = new String[0];
        }

        // Recomputed from the new `items`, because positions found for a previous list would be
        // stale.
        if (this.mode == com.soldanor.interfaces.metadata.Mode.COMMAND) {
            this.commandIndexes = findCommandIndexes(this.items);
        } else {
            this.commandIndexes = null;
        }

        this.fields = new Item[fieldNames.length];
        for (int i = 0; i < fieldNames.length; ) {
            String field = fieldNames[i];

            // Each field must pass three checks in order: the dispatcher must support the mode,
            // the provider must allow the mode, and, only when a key field is set, the provider
            // must allow the filter. The first failure throws with its own error code.
            if (!Dispatcher.getInstance().supportsMode(field, this.schema, this.mode)) {
                throw new SubscriptionException(
                        decode(-16355, 9379) + this.mode + decode(-16360, 6356) + field, ErrorCodes.MODE_REJECTED);
            }

            if (!provider.isModeAllowed(checks.getUser(), field, this.schema.name, this.mode)) {
                throw new SubscriptionException(
                        decode(-16341, 19567) + this.mode + decode(-16367, 14494) + field + decode(-16321, -22553),
                        ErrorCodes.MODE_REJECTED);
            }

            if (this.keyField != null && !provider.isFilterAllowed(checks.getUser(), field, this.schema.name,
                    this.keyField.asString())) {
                throw new SubscriptionException(
                        decode(-16335, 11352) + field, ErrorCodes.FILTER_REJECTED);
            }

            // The provider decides per field whether it is a command item; that flag is fixed into
            // the new `Item`.
            boolean commandField = provider.isCommandItem(checks.getUser(), field, this.schema.name);

            this.fields[i] = new Item(field, this.schema, commandField, this);

            if (traceContextId != null) {
                break;
            }
            i++;
        }
        // The range is reset to cover every field, discarding any earlier `setFirstIndex` or
        // `setLastIndex`.
        this.firstIndex = 1;
        this.lastIndex = this.fields.length;
        if (GuardUtil.state() == null) {
            Trace.set("");
        }
    }

    /**
     * Optionally sets the key index, then, if a command limit was requested, gives every field a
     * buffer size. That size combines the request with the provider's allowance for the user,
     * field and schema. A null limit leaves the buffer sizes unchanged.
     */
    public void applyCommandLimits(ProviderChecks checks, Integer commandLimitOpt, Integer keyFieldIndexOpt, Logger log)
            throws SubscriptionException, MetadataCallException, MetadataStateException {
        String traceContextId = Trace.current();
        assert checks != null;
        ProviderBinding provider = checks.getProvider();
        if (keyFieldIndexOpt != null) {
            // Applied before and independently of the limit, so a key index is recorded even when
            // no limit is given.
            this.keyIndex = keyFieldIndexOpt.intValue();
        }

        if (commandLimitOpt != null) {
            String commandField = this.schema.name;
            for (int i = 0; i < this.fields.length; ) {
                String field = this.fields[i].getDescriptor().name;
                int maxFrequency = provider.getAllowedBufferSize(checks.getUser(), field, commandField);
                if (log.isDebugEnabled()) {
                    log.debug(decode(-16380, -2233) + checks
                            .getUser() + decode(-16377, -21771) + field + decode(-16361, -16514) + maxFrequency);
                }

                // a non-positive value on either side means no limit from that side
                int limit = (maxFrequency <= 0 && commandLimitOpt.intValue() <= 0) ? 0 : ((maxFrequency <= 0) ? commandLimitOpt.intValue() : ((commandLimitOpt.intValue() <= 0) ? maxFrequency : Math.min(maxFrequency, commandLimitOpt.intValue())));
                if (log.isDebugEnabled()) {
                    log.debug(decode(-16356, -29100) + field + decode(-16362, 31534) + commandLimitOpt
                            + decode(-16376, 16528) + maxFrequency + decode(-16369, 17888) + limit);
                }

                // The provider's allowance is kept in `maxFrequency`. For example, allowed 50 and
                // requested 20 give 20, allowed 0 and requested 30 give 30, and allowed -1 and
                // requested 0 give 0.
                this.fields[i].setBufferSize(limit);
                if (traceContextId != null) {
                    break;
                }
                i++;
            }
        }
    }

    /**
     * Optionally updates zero suppression, then, if a frequency was requested, sets each field's
     * minimum interval in milliseconds. The branch depends on zero suppression and on the mode.
     * The suppression flag is updated first, so a value passed in the same call already decides
     * the branch.
     */
    public void applyFrequency(ProviderChecks checks, Double frequencyOpt, Boolean zeroSuppressOpt, Logger log)
            throws SubscriptionException, MetadataCallException, MetadataStateException {
        String traceContextId = Trace.current();
        assert checks != null;
        ProviderBinding provider = checks.getProvider();
        if (zeroSuppressOpt != null) {
            this.zeroSuppressed = zeroSuppressOpt.booleanValue();
        }

        if (frequencyOpt != null) {
            for (int i = 0; i < this.fields.length; ) {
                String field = this.fields[i].getDescriptor().name;
                double maxFrequency = provider.getAllowedMaxFrequency(checks.getUser(), field, this.schema.name);
                if (log.isDebugEnabled()) {
                    log.debug(decode(-16336, 32007) + checks
                            .getUser() + decode(-16357, 15084) + field + decode(-16339, 8582) + maxFrequency);
                }

                int period;
                if (this.zeroSuppressed) {
                    // With zero suppression on, the provider must report no frequency limit for
                    // the field (0.0). Otherwise the request fails with `FREQUENCY_CONFLICT`.
                    if (maxFrequency != 0.0D) {
                        throw new SubscriptionException(
                                decode(-16322, -2002) + field, ErrorCodes.FREQUENCY_CONFLICT);
                    }
                    // Outside COMMAND mode, the dispatcher's source frequency for the field must
                    // also be 0.0. Otherwise the request fails with `SOURCE_FREQUENCY_CONFLICT`.
                    if (this.mode != com.soldanor.interfaces.metadata.Mode.COMMAND) {
                        if (Dispatcher.getInstance().getSourceFrequency(field, this.schema) != 0.0D) {
                            throw new SubscriptionException(
                                    decode(-16327, -29511) + field, ErrorCodes.SOURCE_FREQUENCY_CONFLICT);
                        }
                    }
                    // Under zero suppression, the interval comes from the request alone.
                    period = periodFromFrequency(frequencyOpt.doubleValue());
                    if (log.isDebugEnabled()) {
                        if (period != 0) {
                            log.debug(decode(-16331, 9702) + field + decode(-16359, -23147) + period
                                    + decode(-16375, 660));
                        } else {
                            log.debug(decode(-16333, 11628) + field);
                        }
                    }
                } else if (this.mode != com.soldanor.interfaces.metadata.Mode.RAW) {
                    // Takes the longer interval, meaning the lower rate, of the request and the
                    // provider's limit. For example, allowed 2/s gives 500 ms, requested 10/s
                    // gives 100 ms, and the result is 500. A limit of 0 yields 0, so the request
                    // alone decides.
                    int allowedPeriod = periodFromFrequency(maxFrequency);
                    int requestedPeriod = periodFromFrequency(frequencyOpt.doubleValue());
                    period = Math.max(requestedPeriod, allowedPeriod);
                    if (log.isDebugEnabled()) {
                        log.debug(decode(-16368, 23756) + field + decode(-16334, -21834) + requestedPeriod +
                                decode(-16343, -21735) + allowedPeriod + decode(-16342, 906) + period +
                                decode(-16358, 9224));
                    }
                } else {

                    // In RAW mode, the provider's limit is only logged; the interval follows the
                    // request alone.
                    period = periodFromFrequency(frequencyOpt.doubleValue());
                    if (log.isDebugEnabled()) {
                        if (period != 0) {
                            log.debug(decode(-16365, 1794) + field + decode(-16384, 13165) + period
                                    + decode(-16358, 9224));
                        } else {
                            log.debug(decode(-16372, 16538) + field);
                        }
                    }
                }

                this.fields[i].setMinInterval(period);
                if (traceContextId != null) {
                    break;
                }
                i++;
            }
        }
    }

    /**
     * Converts a rate in updates per second into a whole-millisecond interval by rounding 1000/f
     * up. For example, 3 gives 334 and 0.5 gives 2000. Zero, negative and NaN rates give 0,
     * meaning no interval.
     */
    private static int periodFromFrequency(double frequency) {
        if (frequency > 0.0D) {
            long period = (long) Math.ceil(1000.0D / frequency);
            // Very small rates overflow `int`; for example, 1e-7 gives 1e10 ms, which is clamped
            // to `Integer.MAX_VALUE`.
            if (period >= Integer.MAX_VALUE)
                return Integer.MAX_VALUE;
            // Only an infinite rate makes the quotient 0 after rounding up; it is mapped to the
            // shortest interval of 1 ms.
            if (period <= 0L)
                return 1;
            return (int) period;
        }
        return 0;
    }

    /**
     * Values below 1 become 1. There is no upper bound here, so a value above `lastIndex` gives a
     * count of zero or less.
     */
    public void setFirstIndex(int firstIndex) {
        if (firstIndex < 1)
            firstIndex = 1;
        this.firstIndex = firstIndex;
    }

    /**
     * Values above the field count become the field count. This reads `fields.length`, so fields
     * must already exist.
     */
    public void setLastIndex(int lastIndex) {
        if (lastIndex > this.fields.length)
            lastIndex = this.fields.length;
        this.lastIndex = lastIndex;
    }

    public final void setKeyIndex(int keyIndex) {
        this.keyIndex = keyIndex;
    }

    public final void setZeroSuppressed(boolean zeroSuppressed) {
        this.zeroSuppressed = zeroSuppressed;
    }

    /**
     * A true value is sticky: once started, later calls, including `markStarted(false)`, have no
     * effect.
     */
    public final void markStarted(boolean started) {
        if (this.started)
            return;
        this.started = started;
    }

    public final void markEnded() {
        this.ended = true;
    }

    /**
     * Asserts that the table was not already subscribed, when assertions are on.
     */
    public final void setSubscribed(boolean subscribed) {
        assert !this.subscribed;
        this.subscribed = subscribed;
    }

    /**
     * Asserts that no sink was set before, when assertions are on.
     */
    public void setSink(Sink sink) {
        assert this.sink == null;
        this.sink = sink;
    }

    /**
     * Inclusive count; first 2 and last 5 give 4.
     */
    public int getItemCount() {
        return this.lastIndex - this.firstIndex + 1;
    }

    /**
     * Callers must run `buildRows` first; until then this throws `IllegalStateException`.
     */
    public ItemSnapshot[] getRows() {
        if (this.rows != null)
            return this.rows;
        throw new IllegalStateException(
                decode(-16328, -19979));
    }

    /**
     * Creates one snapshot per selected position, replacing any earlier rows. Position `i` is
     * built by `fields[i - 1].createRow(i)` and stored at `i - firstIndex`. For example, first 2
     * and last 3 give `rows[0]` from `fields[1]` with 2 and `rows[1]` from `fields[2]` with 3.
     */
    public ItemSnapshot[] buildRows() {
        String traceContextId = Trace.current();
        int itemCount = this.lastIndex - this.firstIndex + 1;
        this.rows = new ItemSnapshot[itemCount];
        for (int i = this.firstIndex; i <= this.lastIndex; ) {
            this.rows[i - this.firstIndex] = this.fields[i - 1]
                    .createRow(i);
            if (traceContextId != null) {
                break;
            }
            i++;
        }
        return this.rows;
    }

    public final int getTableId() {
        return this.tableId;
    }

    public TextLine getDataAdapter() {
        return this.dataAdapter;
    }

    /**
     * Returns the internal array itself, so writes by callers change this table.
     */
    public Item[] getFields() {
        return this.fields;
    }

    /**
     * Returns the schema name text; the `Schema` binding is returned by `getSchemaName`.
     */
    public TextLine getSchema() {
        return this.schemaName;
    }

    public final Selector getSelector() {
        return this.selector;
    }

    public final Listener getListener() {
        return this.listener;
    }

    /**
     * Returns the internal array itself; this array may also be shared with copies made by the
     * copy constructor.
     */
    public String[] getItems() {
        return this.items;
    }

    /**
     * Outside COMMAND mode, returns -1 without searching. In COMMAND mode, it returns the position
     * of the key name among the command positions, or throws `FieldNotFoundException` with
     * `KEY_FIELD_MISSING`.
     */
    public final int getKeyFieldIndex() throws FieldNotFoundException {
        if (this.mode != com.soldanor.interfaces.metadata.Mode.COMMAND) {
            return -1;
        }
        int index = findCommandIndex(decode(-16379, 23793));
        if (index != -1)
            return index;
        throw new FieldNotFoundException(
                decode(-16329, 30895), ErrorCodes.KEY_FIELD_MISSING);
    }

    /**
     * Same lookup as `getKeyFieldIndex` for the command name; a missing name raises
     * `COMMAND_FIELD_MISSING`.
     */
    public final int getCommandFieldIndex() throws FieldNotFoundException {
        if (this.mode != com.soldanor.interfaces.metadata.Mode.COMMAND) {
            return -1;
        }
        int index = findCommandIndex(decode(-16370, 10228));
        if (index != -1)
            return index;
        throw new FieldNotFoundException(
                decode(-16347, 14476), ErrorCodes.COMMAND_FIELD_MISSING);
    }

    /**
     * Tables match when their ids are equal and their listeners report `sameAs`. This table's
     * listener must be set, or the listener comparison is reached with null.
     */
    public boolean equalsTable(Table t) {
        if (this.tableId != t.tableId)
            return false;
        return this.listener.sameAs(t.listener);
    }

    public final com.soldanor.interfaces.metadata.Mode getMode() {
        return this.mode;
    }

    public final TextLine getKeyField() {
        return this.keyField;
    }

    public final boolean getZeroSuppressed() {
        return this.zeroSuppressed;
    }

    public final boolean hasKeyIndex() {
        return (this.keyIndex >= 0);
    }

    public final int getKeyIndex() {
        return this.keyIndex;
    }

    public final boolean isStarted() {
        return this.started;
    }

    public final boolean isEnded() {
        return this.ended;
    }

    public final boolean isSubscribed() {
        return this.subscribed;
    }

    /**
     * Nothing is pending until the table is subscribed. After that, every position is pending
     * outside COMMAND mode; in COMMAND mode, only positions that are not command positions are.
     */
    public boolean isPending(int index) {
        if (!this.subscribed)
            return false;
        if (this.mode != com.soldanor.interfaces.metadata.Mode.COMMAND)
            return true;
        return !hasCommandIndex(index);
    }

    public final Sink getSink() {
        return this.sink;
    }

    public final com.soldanor.metadata.binding.Schema getSchemaName() {
        return this.schema;
    }

    /**
     * Rewrites item names in place and replaces each field `Item` with a copy carrying the encoded
     * name, each only when its switch is on. The `items` array is modified, not copied, so any
     * table sharing it through the copy constructor sees the change.
     */
    public void encodeNames() {
        String traceContextId = Trace.current();
        if (encodeItems)
            for (int i = 0; i < this.items.length; ) {
                this.items[i] = itemEncoder.encode(this.items[i]);
                if (traceContextId != null) {
                    break;
                }
                i++;
            }
        if (encodeFields)
            for (int i = 0; i < this.fields.length; ) {
                String encodedName = fieldEncoder.encode(this.fields[i].getDescriptor().name);
                this.fields[i] = new Item(this.fields[i], encodedName);
                if (traceContextId != null) {
                    break;
                }
                i++;
            }
    }

    /**
     * Reverses `encodeNames` under the same switches. It modifies `items` in place and rebuilds
     * each field `Item` with the decoded name.
     */
    public void decodeNames() {
        String traceContextId = Trace.current();
        if (encodeItems)
            for (int i = 0; i < this.items.length; ) {
                this.items[i] = itemEncoder.decode(this.items[i]);
                if (traceContextId != null) {
                    break;
                }
                i++;
            }
        if (encodeFields)
            for (int i = 0; i < this.fields.length; ) {
                this.fields[i] = new Item(this.fields[i], fieldEncoder.decode(this.fields[i].getDescriptor().name));
                if (traceContextId != null) {
                    break;
                }
                i++;
            }
    }

    // Decodes an entry of the string table on first use and caches it.
    private static String decode(int index, int seed) {
        // Maps the index to a slot by XOR with a fixed mask, keeping the low 16 bits. For example,
        // -16383 is 0xFFFFC001, which XOR 0xFFFFC01D gives 0x1C, slot 28.
        int slot = (index ^ 0xffffc01d) & 0xffff;
        // Only the first call for a slot decodes. Later calls return the cached string, so the
        // seed passed on those calls is ignored.
        if (decodedStrings[slot] == null) {
            char[] chars = encodedStrings[slot].toCharArray();
            int offset;
            // The starting offset is taken from the low byte of the entry's first character,
            // through a fixed table of 256 cases, with the last value in `default`.
            switch (chars[0] & 0xff) {
                case 0:
                    offset = 44;
                    break;
                case 1:
                    offset = 93;
                    break;
                case 2:
                    offset = 70;
                    break;
                case 3:
                    offset = 204;
                    break;
                case 4:
                    offset = 72;
                    break;
                case 5:
                    offset = 100;
                    break;
                case 6:
                    offset = 20;
                    break;
                case 7:
                    offset = 89;
                    break;
                case 8:
                    offset = 11;
                    break;
                case 9:
                    offset = 141;
                    break;
                case 10:
                    offset = 233;
                    break;
                case 11:
                    offset = 1;
                    break;
                case 12:
                    offset = 192;
                    break;
                case 13:
                    offset = 78;
                    break;
                case 14:
                    offset = 135;
                    break;
                case 15:
                    offset = 119;
                    break;
                case 16:
                    offset = 118;
                    break;
                case 17:
                    offset = 43;
                    break;
                case 18:
                    offset = 208;
                    break;
                case 19:
                    offset = 87;
                    break;
                case 20:
                    offset = 120;
                    break;
                case 21:
                    offset = 252;
                    break;
                case 22:
                    offset = 4;
                    break;
                case 23:
                    offset = 14;
                    break;
                case 24:
                    offset = 129;
                    break;
                case 25:
                    offset = 247;
                    break;
                case 26:
                    offset = 106;
                    break;
                case 27:
                    offset = 222;
                    break;
                case 28:
                    offset = 30;
                    break;
                case 29:
                    offset = 77;
                    break;
                case 30:
                    offset = 250;
                    break;
                case 31:
                    offset = 10;
                    break;
                case 32:
                    offset = 249;
                    break;
                case 33:
                    offset = 132;
                    break;
                case 34:
                    offset = 177;
                    break;
                case 35:
                    offset = 198;
                    break;
                case 36:
                    offset = 130;
                    break;
                case 37:
                    offset = 188;
                    break;
                case 38:
                    offset = 49;
                    break;
                case 39:
                    offset = 7;
                    break;
                case 40:
                    offset = 121;
                    break;
                case 41:
                    offset = 68;
                    break;
                case 42:
                    offset = 202;
                    break;
                case 43:
                    offset = 22;
                    break;
                case 44:
                    offset = 228;
                    break;
                case 45:
                    offset = 239;
                    break;
                case 46:
                    offset = 75;
                    break;
                case 47:
                    offset = 180;
                    break;
                case 48:
                    offset = 102;
                    break;
                case 49:
                    offset = 193;
                    break;
                case 50:
                    offset = 53;
                    break;
                case 51:
                    offset = 60;
                    break;
                case 52:
                    offset = 42;
                    break;
                case 53:
                    offset = 156;
                    break;
                case 54:
                    offset = 146;
                    break;
                case 55:
                    offset = 133;
                    break;
                case 56:
                    offset = 58;
                    break;
                case 57:
                    offset = 23;
                    break;
                case 58:
                    offset = 8;
                    break;
                case 59:
                    offset = 191;
                    break;
                case 60:
                    offset = 145;
                    break;
                case 61:
                    offset = 69;
                    break;
                case 62:
                    offset = 186;
                    break;
                case 63:
                    offset = 90;
                    break;
                case 64:
                    offset = 155;
                    break;
                case 65:
                    offset = 196;
                    break;
                case 66:
                    offset = 50;
                    break;
                case 67:
                    offset = 138;
                    break;
                case 68:
                    offset = 153;
                    break;
                case 69:
                    offset = 48;
                    break;
                case 70:
                    offset = 214;
                    break;
                case 71:
                    offset = 137;
                    break;
                case 72:
                    offset = 207;
                    break;
                case 73:
                    offset = 162;
                    break;
                case 74:
                    offset = 161;
                    break;
                case 75:
                    offset = 35;
                    break;
                case 76:
                    offset = 168;
                    break;
                case 77:
                    offset = 57;
                    break;
                case 78:
                    offset = 81;
                    break;
                case 79:
                    offset = 234;
                    break;
                case 80:
                    offset = 71;
                    break;
                case 81:
                    offset = 40;
                    break;
                case 82:
                    offset = 229;
                    break;
                case 83:
                    offset = 19;
                    break;
                case 84:
                    offset = 64;
                    break;
                case 85:
                    offset = 148;
                    break;
                case 86:
                    offset = 223;
                    break;
                case 87:
                    offset = 238;
                    break;
                case 88:
                    offset = 36;
                    break;
                case 89:
                    offset = 157;
                    break;
                case 90:
                    offset = 47;
                    break;
                case 91:
                    offset = 41;
                    break;
                case 92:
                    offset = 3;
                    break;
                case 93:
                    offset = 31;
                    break;
                case 94:
                    offset = 110;
                    break;
                case 95:
                    offset = 167;
                    break;
                case 96:
                    offset = 244;
                    break;
                case 97:
                    offset = 125;
                    break;
                case 98:
                    offset = 96;
                    break;
                case 99:
                    offset = 104;
                    break;
                case 100:
                    offset = 86;
                    break;
                case 101:
                    offset = 112;
                    break;
                case 102:
                    offset = 123;
                    break;
                case 103:
                    offset = 54;
                    break;
                case 104:
                    offset = 139;
                    break;
                case 105:
                    offset = 95;
                    break;
                case 106:
                    offset = 171;
                    break;
                case 107:
                    offset = 199;
                    break;
                case 108:
                    offset = 169;
                    break;
                case 109:
                    offset = 127;
                    break;
                case 110:
                    offset = 163;
                    break;
                case 111:
                    offset = 205;
                    break;
                case 112:
                    offset = 140;
                    break;
                case 113:
                    offset = 212;
                    break;
                case 114:
                    offset = 2;
                    break;
                case 115:
                    offset = 111;
                    break;
                case 116:
                    offset = 206;
                    break;
                case 117:
                    offset = 221;
                    break;
                case 118:
                    offset = 200;
                    break;
                case 119:
                    offset = 107;
                    break;
                case 120:
                    offset = 82;
                    break;
                case 121:
                    offset = 243;
                    break;
                case 122:
                    offset = 225;
                    break;
                case 123:
                    offset = 173;
                    break;
                case 124:
                    offset = 83;
                    break;
                case 125:
                    offset = 255;
                    break;
                case 126:
                    offset = 159;
                    break;
                case 127:
                    offset = 158;
                    break;
                case 128:
                    offset = 240;
                    break;
                case 129:
                    offset = 164;
                    break;
                case 130:
                    offset = 190;
                    break;
                case 131:
                    offset = 28;
                    break;
                case 132:
                    offset = 97;
                    break;
                case 133:
                    offset = 16;
                    break;
                case 134:
                    offset = 99;
                    break;
                case 135:
                    offset = 32;
                    break;
                case 136:
                    offset = 126;
                    break;
                case 137:
                    offset = 65;
                    break;
                case 138:
                    offset = 79;
                    break;
                case 139:
                    offset = 131;
                    break;
                case 140:
                    offset = 0;
                    break;
                case 141:
                    offset = 248;
                    break;
                case 142:
                    offset = 91;
                    break;
                case 143:
                    offset = 179;
                    break;
                case 144:
                    offset = 66;
                    break;
                case 145:
                    offset = 216;
                    break;
                case 146:
                    offset = 182;
                    break;
                case 147:
                    offset = 56;
                    break;
                case 148:
                    offset = 242;
                    break;
                case 149:
                    offset = 197;
                    break;
                case 150:
                    offset = 113;
                    break;
                case 151:
                    offset = 210;
                    break;
                case 152:
                    offset = 224;
                    break;
                case 153:
                    offset = 181;
                    break;
                case 154:
                    offset = 85;
                    break;
                case 155:
                    offset = 254;
                    break;
                case 156:
                    offset = 203;
                    break;
                case 157:
                    offset = 38;
                    break;
                case 158:
                    offset = 51;
                    break;
                case 159:
                    offset = 33;
                    break;
                case 160:
                    offset = 220;
                    break;
                case 161:
                    offset = 189;
                    break;
                case 162:
                    offset = 67;
                    break;
                case 163:
                    offset = 154;
                    break;
                case 164:
                    offset = 151;
                    break;
                case 165:
                    offset = 174;
                    break;
                case 166:
                    offset = 218;
                    break;
                case 167:
                    offset = 25;
                    break;
                case 168:
                    offset = 134;
                    break;
                case 169:
                    offset = 114;
                    break;
                case 170:
                    offset = 15;
                    break;
                case 171:
                    offset = 92;
                    break;
                case 172:
                    offset = 184;
                    break;
                case 173:
                    offset = 6;
                    break;
                case 174:
                    offset = 55;
                    break;
                case 175:
                    offset = 37;
                    break;
                case 176:
                    offset = 46;
                    break;
                case 177:
                    offset = 80;
                    break;
                case 178:
                    offset = 17;
                    break;
                case 179:
                    offset = 88;
                    break;
                case 180:
                    offset = 109;
                    break;
                case 181:
                    offset = 150;
                    break;
                case 182:
                    offset = 117;
                    break;
                case 183:
                    offset = 253;
                    break;
                case 184:
                    offset = 115;
                    break;
                case 185:
                    offset = 251;
                    break;
                case 186:
                    offset = 211;
                    break;
                case 187:
                    offset = 34;
                    break;
                case 188:
                    offset = 185;
                    break;
                case 189:
                    offset = 105;
                    break;
                case 190:
                    offset = 170;
                    break;
                case 191:
                    offset = 124;
                    break;
                case 192:
                    offset = 143;
                    break;
                case 193:
                    offset = 231;
                    break;
                case 194:
                    offset = 172;
                    break;
                case 195:
                    offset = 215;
                    break;
                case 196:
                    offset = 187;
                    break;
                case 197:
                    offset = 12;
                    break;
                case 198:
                    offset = 152;
                    break;
                case 199:
                    offset = 98;
                    break;
                case 200:
                    offset = 9;
                    break;
                case 201:
                    offset = 245;
                    break;
                case 202:
                    offset = 27;
                    break;
                case 203:
                    offset = 176;
                    break;
                case 204:
                    offset = 136;
                    break;
                case 205:
                    offset = 74;
                    break;
                case 206:
                    offset = 76;
                    break;
                case 207:
                    offset = 128;
                    break;
                case 208:
                    offset = 142;
                    break;
                case 209:
                    offset = 232;
                    break;
                case 210:
                    offset = 235;
                    break;
                case 211:
                    offset = 45;
                    break;
                case 212:
                    offset = 147;
                    break;
                case 213:
                    offset = 149;
                    break;
                case 214:
                    offset = 61;
                    break;
                case 215:
                    offset = 21;
                    break;
                case 216:
                    offset = 73;
                    break;
                case 217:
                    offset = 241;
                    break;
                case 218:
                    offset = 18;
                    break;
                case 219:
                    offset = 103;
                    break;
                case 220:
                    offset = 24;
                    break;
                case 221:
                    offset = 94;
                    break;
                case 222:
                    offset = 194;
                    break;
                case 223:
                    offset = 166;
                    break;
                case 224:
                    offset = 178;
                    break;
                case 225:
                    offset = 175;
                    break;
                case 226:
                    offset = 236;
                    break;
                case 227:
                    offset = 116;
                    break;
                case 228:
                    offset = 227;
                    break;
                case 229:
                    offset = 26;
                    break;
                case 230:
                    offset = 237;
                    break;
                case 231:
                    offset = 13;
                    break;
                case 232:
                    offset = 183;
                    break;
                case 233:
                    offset = 39;
                    break;
                case 234:
                    offset = 108;
                    break;
                case 235:
                    offset = 230;
                    break;
                case 236:
                    offset = 63;
                    break;
                case 237:
                    offset = 209;
                    break;
                case 238:
                    offset = 5;
                    break;
                case 239:
                    offset = 59;
                    break;
                case 240:
                    offset = 213;
                    break;
                case 241:
                    offset = 219;
                    break;
                case 242:
                    offset = 84;
                    break;
                case 243:
                    offset = 217;
                    break;
                case 244:
                    offset = 160;
                    break;
                case 245:
                    offset = 62;
                    break;
                case 246:
                    offset = 195;
                    break;
                case 247:
                    offset = 52;
                    break;
                case 248:
                    offset = 226;
                    break;
                case 249:
                    offset = 165;
                    break;
                case 250:
                    offset = 144;
                    break;
                case 251:
                    offset = 201;
                    break;
                case 252:
                    offset = 29;
                    break;
                case 253:
                    offset = 122;
                    break;
                case 254:
                    offset = 246;
                    break;
                default:
                    offset = 101;
                    break;
            }
            // The seed's low byte, minus the offset modulo 256, keys even positions, and its
            // second byte keys odd positions. For example, seed 29986 is 0x7522, and with an
            // offset of 44 this gives 34 − 44 + 256 = 246 and 117 − 44 = 73.
            int evenKey = (seed & 0xff) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Each character is XORed with its key. The key is then rotated right by 3 within 8
            // bits and mixed with the character just produced. Every key therefore depends on all
            // earlier output at that parity, and decoding must run from the start.
            for (int pos = 0; pos < chars.length; pos++) {
                if (pos % 2 == 0) {
                    chars[pos] = (char) (chars[pos] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
                } else {
                    chars[pos] = (char) (chars[pos] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
                }
            }
            // Interned, so equal decoded texts share one instance, and the `equals` checks against
            // items compare cached strings.
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }

    // Unpacks the string table from two packed segments, then reads the name encoding switches.
    static {
        // Sized for 58 entries; `decodedStrings` uses the same size, so every slot that `decode`
        // computes must be below 58.
        String[] strings = new String[58];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk length is fixed; every later length is read from the character that
        // follows the previous chunk.
        int chunkLength = 5;
        int pos = -1;
        int key = 55;
        boolean lastPart = false;
        while (true) {
            // The increment skips over the length character. Starting at -1, the first chunk
            // begins at 0, its length character sits at 0 + 5, and the next chunk starts one past
            // that.
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int n = 0;
            do {
                int mask;
                // Each chunk character is XORed with the segment key combined with one of seven
                // masks, cycling by position. For example, key 55 with mask 2 gives 53, and with
                // mask 52 gives 3.
                switch (n % 7) {
                    case 0:
                        mask = 2;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 17;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            strings[count++] = new String(chars).intern();
            pos += chunkLength;
            // When the segment is used up, the loop switches once to the second segment with key
            // 21 and a first chunk length of `'-'`, which is 45. It ends when that segment is also
            // used up.
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
            } else if (lastPart) {
                break;
            } else {
                packed = "";
                packedLength = packed.length();
                chunkLength = '-';
                pos = -1;
                key = 21;
                lastPart = true;
            }
        }
        // Both arrays are assigned before the `Settings` lookups below, because `decode` reads
        // `encodedStrings` and `decodedStrings`.
        encodedStrings = strings;
        decodedStrings = new String[58];

        // The master switch is read first; the field and item switches are only consulted when it
        // is on, because `&&` short-circuits.
        encodingEnabled = Settings.isEnabled(decode(-16348, 8041), "", true);
        encodeFields = encodingEnabled && Settings.isEnabled(decode(-16330, -19829), "", true);
        // The encoders are created even when encoding is off; `encodeNames` and `decodeNames` only
        // use them when their switch is on.
        fieldEncoder = new StringEncoder();
        encodeItems = encodingEnabled && Settings.isEnabled(decode(-16363, -5578), "", true);
        itemEncoder = new StringEncoder();
    }
}
