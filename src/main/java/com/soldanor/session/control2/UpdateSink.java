package com.soldanor.session.control2;

import com.soldanor.buffer.BufferPool;
import com.soldanor.common.buffer.Sink;
import com.soldanor.diff.SnapshotSender;
import com.soldanor.dispatch.ItemProcessor;
import com.soldanor.dispatch.ItemUpdate;
import com.soldanor.engine.sequencing.Session;
import com.soldanor.init.Logger;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.metadata.binding.ConversionException;
import com.soldanor.metadata.binding.ResolutionException;
import com.soldanor.push.subscription.Subscription;
import com.soldanor.subscription2.Item;
import com.soldanor.subscription2.Table;
import com.soldanor.transport.request.SubscriptionRequest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The sink of a session's subscribed table: each update of one of its items is encoded into the frame of the
 * session's current stream, under the request's label and the item's number among the request's items, and the
 * frame is written through the stream's sink. A COMMAND item's updates go through the item's own
 * {@link SnapshotSender}. The end or clearing of a snapshot, and the counts of the updates a sender lost or dropped,
 * are not sent: the frame has no message for them. A field is sent whole even where its item declared a diff
 * order: the frame has no way to tell a difference from a value.
 */
public class UpdateSink implements Sink {

    private static final Logger log = Logger.forName(UpdateSink.class.getName());
    /** The pool whose codec the senders split updates with. */
    private static final BufferPool pool = new BufferPool(UpdateSink.class.getName(), 0, 0, 0);

    private final Session session;
    private final Table table;
    private final String tableKey;
    /** How many items the request's tables before this one hold. */
    private final int offset;
    private final Map<Item, SnapshotSender> senders = new HashMap<>();

    public UpdateSink(Session session, Table table, String label, int offset) {
        this.session = session;
        this.table = table;
        this.tableKey = label;
        this.offset = offset;
    }

    @Override
    public synchronized void send(Item item, ItemUpdate update) {
        RequestParams params = session.getStream();
        if (params == null) {
            return;
        }
        SessionStream stream = params.getStream();
        int index = offset + Arrays.asList(table.getFields()).indexOf(item) + 1;
        synchronized (stream) {
            if (table.getMode() == Mode.COMMAND) {
                SnapshotSender sender = senders.computeIfAbsent(item, i -> start(i, index, update, params));
                try {
                    sender.sendItem(update, false, null, params, log);
                } catch (ResolutionException | ConversionException e) {
                    log.warn("Update of item " + item.getName() + " not sent: " + update.describe(), e);
                }
                sender.sendPending(new com.soldanor.push.Dispatcher(stream.frame));
            } else if (!(update instanceof ItemProcessor.SnapshotMarker) && !stream.frame.writeUpdate(
                    new SubscriptionRequest(tableKey, null, Integer.toString(index), null), update.getFields(),
                    table.getItems())) {
                log.warn("Update of item " + item.getName() + " too big for the frame, dropped: " + update.describe());
            }
            stream.flush();
        }
    }

    /**
     * A sender for a COMMAND item, taking the updates from the one it is made for; it drops the snapshot of an
     * item that does not want it.
     */
    private SnapshotSender start(Item item, int index, ItemUpdate first, RequestParams params) {
        SnapshotSender sender = new SnapshotSender(new Subscription(table,
                new Subscription.Settings(tableKey, item.getMinInterval())), index, pool, false, !item.getFlag());
        sender.start(params, log);
        sender.begin(first.getSequence());
        return sender;
    }
}
