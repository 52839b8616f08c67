package com.soldanor.core.channel;

/**
 * The channel is closed or not open yet.
 */
public class ChannelUnavailableException extends ChannelException {

    public ChannelUnavailableException(String message) {
        super(message);
    }
}
