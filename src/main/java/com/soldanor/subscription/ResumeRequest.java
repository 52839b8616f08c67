package com.soldanor.subscription;

import com.soldanor.protocol.RequestHeaders;
import com.soldanor.util.TextLine;

/**
 * A request to take up a stream again: the header that names the stream and the sequence number
 * of the last message the client has.
 */
public class ResumeRequest {

    /** The header naming the stream. */
    public static final String STREAM = "stream";
    /** The header with the last sequence number the client has. */
    public static final String LAST_SEQUENCE = "lastSequence";

    private final TextLine header;
    private final Long lastSequence;

    public ResumeRequest(RequestHeaders headers, Object settings) {
        this.header = headers.line(STREAM);
        this.lastSequence = SubscriptionRequest.number(headers, LAST_SEQUENCE);
    }

    public TextLine header() {
        return header;
    }

    /** The last sequence number the client has, or null when it has none. */
    public Long lastSequence() {
        return lastSequence;
    }
}
