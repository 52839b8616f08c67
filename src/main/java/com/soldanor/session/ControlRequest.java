package com.soldanor.session;

import com.soldanor.adapters.binding.Context;
import com.soldanor.common.ServerException;
import com.soldanor.items.model.Subscriber;
import com.soldanor.protocol.Message;
import com.soldanor.protocol.Options;
import com.soldanor.scheduling.Log;
import com.soldanor.session.control2.UpdateSink;
import com.soldanor.streaming.binding.ItemKey;
import com.soldanor.subscription.ErrorType;
import com.soldanor.subscription.SubscriptionTable;
import com.soldanor.subscription.errors.SubscriptionException;
import com.soldanor.subscription.errors.UpdateRejectedException;
import com.soldanor.subscription2.Table;
import com.soldanor.util.TextLine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One control request of a session, as the protocol read it: what it asks, under which label, with its parameters,
 * and the subscription table it fills. The table is subscribed when the request is prepared; once bound it is
 * dispatched and kept among the session's tables under the request's label.
 */
public class ControlRequest implements RequestContext.Request, RequestContext.Flags, PendingItem.State {

    /** What a control request asks. */
    public enum Kind {
        SUBSCRIBE, CLOSE, HEARTBEAT, UPDATE, POST
    }

    private final Kind kind;
    private final String label;
    private final TextLine parameters;
    private final SubscriptionTable table;
    private final Message message;
    private final Options options;
    /** The item the request names, and its key; null when it names none. */
    public TextLine item;
    public Integer key;
    /** Whether the subscription is shared, the client asks to be acknowledged, and the request is strict. */
    public boolean shared;
    public boolean ackRequired;
    public boolean strict;
    public TextLine heartbeat;
    /** The text of the frame a post carries. */
    public String frame;
    /** The names of the items a close request closes. */
    public final List<String> closing = new ArrayList<>();

    /** A request of the given kind, whose table has the given mode. */
    public ControlRequest(Kind kind, String label, TextLine parameters, TextLine mode, Message message,
            Options options) {
        this.kind = kind;
        this.label = label;
        this.parameters = parameters;
        this.table = new SubscriptionTable(mode);
        this.message = message;
        this.options = options;
    }

    @Override
    public TextLine getParameters() {
        return parameters;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public boolean isSubscribe() {
        return kind == Kind.SUBSCRIBE;
    }

    @Override
    public boolean isClose() {
        return kind == Kind.CLOSE;
    }

    @Override
    public boolean isHeartbeat() {
        return kind == Kind.HEARTBEAT;
    }

    @Override
    public boolean isUpdate() {
        return kind == Kind.UPDATE || kind == Kind.POST;
    }

    @Override
    public boolean isPost() {
        return kind == Kind.POST;
    }

    @Override
    public boolean isPublic() {
        return shared;
    }

    @Override
    public boolean isAckRequired() {
        return ackRequired;
    }

    @Override
    public RequestContext.Flags getFlags() {
        return this;
    }

    @Override
    public boolean isStrict() {
        return strict;
    }

    @Override
    public Integer getKey() {
        return key;
    }

    @Override
    public TextLine getItem() {
        return item;
    }

    @Override
    public SubscriptionTable getTable() {
        return table;
    }

    @Override
    public Collection<String> getCloseRequest() {
        return closing;
    }

    @Override
    public TextLine getHeartbeat() {
        return heartbeat;
    }

    /** Subscribes the table: its items are read from the request. */
    @Override
    public void prepare(RequestContext.Session session, Subscriber subscriber) throws UpdateRejectedException {
        try {
            table.subscribe(message, subscriber, options);
        } catch (SubscriptionException e) {
            throw new UpdateRejectedException(e.getMessage(), ErrorType.BAD_ARGUMENT, itemId());
        }
    }

    /** Dispatches the table to its items, checked for the session's user, and keeps it among the session's tables. */
    @Override
    public void bind(RequestContext.Session session, Subscriber subscriber, String adapterName, Log log)
            throws UpdateRejectedException {
        try {
            table.dispatch(message, new Context(subscriber.getContext().name,
                ((com.soldanor.engine.sequencing.Session) session).getUserName()), label, log, options);
        } catch (SubscriptionException | ServerException | com.soldanor.core.ServerException e) {
            throw new UpdateRejectedException(e.getMessage(), ErrorType.SUBSCRIPTION_FAILED, itemId());
        }
        int offset = 0;
        for (Table t : table.tables()) {
            t.setSink(new UpdateSink((com.soldanor.engine.sequencing.Session) session, t, label, offset));
            offset += t.getFields() == null ? 0 : t.getFields().length;
        }
        session.getSubscriptions().put(label, table);
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public boolean isList() {
        return item == null;
    }

    @Override
    public PendingItem.Selection getSelection() {
        return () -> item == null ? null : new ItemKey(TextLine.asString(item));
    }

    /** The item an error is reported for: the one the request names, else the request. */
    private String itemId() {
        return item != null ? TextLine.asString(item) : label;
    }
}
