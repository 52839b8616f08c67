package com.soldanor.support;

import com.soldanor.init.Settings;
import com.soldanor.session.control2.ClientConnection;
import com.soldanor.session.control2.SessionBandwidth;
import com.soldanor.session.control2.SessionChannel;

/**
 * The timing of session streams.
 */
public final class StreamTiming {

    /** The keepalive interval, in ms (setting {@code stream.keepalive}). */
    private static final long KEEPALIVE = Settings.getLong("stream.keepalive", 5000);

    private StreamTiming() {
    }

    /** How often, in ms, a stream's flusher sends what the stream's sink holds. */
    public static long getKeepalive(SessionChannel channel, ClientConnection connection, SessionBandwidth bandwidth) {
        return KEEPALIVE;
    }
}
