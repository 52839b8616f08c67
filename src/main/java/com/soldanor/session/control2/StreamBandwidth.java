package com.soldanor.session.control2;

/**
 * The bandwidth of a session's stream: the most it may use is reported; streams are not throttled.
 */
public class StreamBandwidth implements SessionBandwidth {

    private final long maxBandwidth;

    /** The most bandwidth, in kilobits per second; 0 for no limit. */
    public StreamBandwidth(long maxBandwidth) {
        this.maxBandwidth = maxBandwidth;
    }

    /** Nothing is set aside for the stream. */
    @Override
    public void allocate(SinkBase sink, SessionChannel channel, boolean created, ClientControl control) {
    }

    @Override
    public long getMaxBandwidth() {
        return maxBandwidth;
    }
}
