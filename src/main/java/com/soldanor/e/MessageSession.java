package com.soldanor.e;

/**
 * The session that a log sink sends a message for (session/control/LogSink.sendMessage).
 */
public interface MessageSession {
}
