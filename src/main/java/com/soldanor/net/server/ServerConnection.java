package com.soldanor.net.server;

/**
 * A connection that sinks write responses to.
 */
public interface ServerConnection {

    /** Prepares bytes for a write that {@link #send} takes. */
    WriteContext prepare(byte[] bytes, int length);

    /** Writes, telling the listener when done; false when the write could not be taken. */
    boolean send(WriteContext context, RequestListener listener);

    /** Submits a request, telling the listener when served; false when it was not taken. */
    boolean submit(PendingRequest request, RequestListener listener);

    void flush();

    ConnectionOptions getConfig();

    Flow getFlow();
}
