package com.soldanor.net.nio;

/**
 * What a selection key waits for, as reported when its handler is dropped.
 */
public enum KeyType {
    read, write, accept, unknown, cancelled
}
