package com.soldanor.session.control2;

/**
 * The bandwidth given to a session's stream.
 */
public interface SessionBandwidth {

    /** Allocates bandwidth to the stream written through the sink. */
    void allocate(SinkBase sink, SessionChannel channel, boolean created, ClientControl control);

    /** The most bandwidth the stream may use, in kilobits per second; 0 for no limit. */
    long getMaxBandwidth();
}
