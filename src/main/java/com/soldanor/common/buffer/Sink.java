package com.soldanor.common.buffer;

/**
 * Where the updates of a subscribed table are written.
 */
public interface Sink {
}
