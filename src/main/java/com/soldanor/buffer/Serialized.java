package com.soldanor.buffer;

/**
 * A value that knows the bytes it is written as.
 */
public interface Serialized {

    byte[] toBytes();
}
