package com.soldanor.transport;

import com.soldanor.buffer.ByteBuilder;

/**
 * A block of encoded messages to send to a client.
 */
public interface Frame {

    ByteBuilder getBuffer();
}
