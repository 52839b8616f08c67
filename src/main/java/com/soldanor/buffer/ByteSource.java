package com.soldanor.buffer;

/**
 * A value that is written as one byte.
 */
public interface ByteSource {

    byte getByte();
}
