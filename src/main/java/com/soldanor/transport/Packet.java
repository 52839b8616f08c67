package com.soldanor.transport;

import com.soldanor.buffer.ByteBuilder;

/**
 * One protocol line to send to a client, such as a preamble or a status line.
 */
public interface Packet {

    ByteBuilder getData();

    /** Tells whether the packet may only go over the session's own connection. */
    boolean isSecure();
}
