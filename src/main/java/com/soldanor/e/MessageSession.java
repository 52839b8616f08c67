package com.soldanor.e;

/**
 * The session that a log sink sends a message for, in {@link com.soldanor.session.control.LogSink#sendMessage}.
 */
public interface MessageSession {
}
