package com.soldanor.transport;

import com.soldanor.buffer.CodecTables;
import com.soldanor.buffer.EncodedValue;
import com.soldanor.buffer.StringBytes;
import com.soldanor.transport.request.SubscriptionRequest;

import java.util.ArrayList;
import java.util.Map;

/**
 * Base of the frames that encode a session's messages; the subclasses hold the buffers and encode each kind of message.
 */
public abstract class BaseEncoder implements Frame {

    private long maxSize;

    public void init(long maxMessages, long maxSize) {
        this.maxSize = maxSize;
    }

    /** Takes a suspended frame back in use, with new limits. */
    public void reopen(long maxMessages, long maxSize) {
        this.maxSize = maxSize;
    }

    /** Releases the buffers that an idle frame does not need; the base holds none. */
    public void suspend() {
    }

    /** Empties the frame after it was sent; the base holds nothing. */
    public void clear() {
    }

    public void dispose() {
    }

    public long getMaxSize() {
        return maxSize;
    }

    public boolean isDrained() {
        return getEncodedLength() == 0;
    }

    /**
     * Encodes an update of an item and moves it into the frame: the values of the given fields in their order, a
     * field the update does not hold as unchanged. Returns false, and the frame is left as it was, when the update
     * does not fit.
     */
    public boolean writeUpdate(SubscriptionRequest request, Map<String, CodecTables> values, String[] fields) {
        ArrayList<CodecTables> list = new ArrayList<>(fields.length);
        for (String field : fields) {
            list.add(values.containsKey(field) ? toWire(values.get(field)) : Markers.UNCHANGED);
        }
        encodeUpdate(request, list, request.getFieldInfo().hasEncodedFields());
        if (!hasRoom()) {
            return false;
        }
        flushPayload();
        return true;
    }

    /** A field value as the frame writes it: null as its marker, a dispatched text as a value that has its raw bytes. */
    static CodecTables toWire(CodecTables value) {
        if (value == null) {
            return Markers.NULL_VALUE;
        }
        return value instanceof StringBytes ? new EncodedValue((StringBytes) value) : value;
    }

    protected abstract void encodeItemUpdate(SubscriptionRequest request, ArrayList<CodecTables> fields, boolean secure, int subId);

    protected abstract void encodeUpdate(SubscriptionRequest request, ArrayList<CodecTables> fields, boolean secure);

    protected abstract void encodeReconfigure(SubscriptionRequest request);

    protected abstract void encodeStop(SubscriptionRequest request);

    /** Tells whether the payload encoded last fits in the frame. */
    protected abstract boolean hasRoom();

    /** Moves the payload encoded last into the frame; returns its size. */
    protected abstract int flushPayload();

    protected abstract void appendPacket(Packet packet);

    protected abstract void appendFrame(Frame frame);

    public abstract long getEncodedLength();
}
