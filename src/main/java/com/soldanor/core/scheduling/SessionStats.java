package com.soldanor.core.scheduling;

/**
 * The traffic counts of one session so far: bytes in, bytes out and packets sent.
 */
public interface SessionStats {

    long getBytesIn();

    long getBytesOut();

    long getPackets();

    boolean isClosed();
}
