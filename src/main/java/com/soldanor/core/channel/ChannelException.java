package com.soldanor.core.channel;

/**
 * A message could not be sent over a channel.
 */
public class ChannelException extends Exception {

    public ChannelException(String message) {
        super(message);
    }

    public ChannelException(String message, Throwable cause) {
        super(message, cause);
    }
}
