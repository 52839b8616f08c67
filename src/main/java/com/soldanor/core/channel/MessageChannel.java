package com.soldanor.core.channel;

import com.soldanor.h.sequencing.SendCallback;

/**
 * Sends tagged messages to a target; the callback learns the answer or the failure.
 */
public interface MessageChannel {

    void send(String target, String tag, String content, SendCallback callback) throws ChannelException;
}
