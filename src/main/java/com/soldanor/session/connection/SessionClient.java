package com.soldanor.session.connection;

import com.soldanor.core.channel.MessageChannel;

/**
 * The connection that a session's item requests are sent over.
 */
public interface SessionClient {

    /** The name of the executor that the session's requests run on. */
    String getExecutorSettings();

    MessageChannel getChannel();

    String getTarget();
}
