package com.soldanor.session.streaming;

import com.soldanor.core.channel.ChannelException;
import com.soldanor.core.channel.ChannelUnavailableException;
import com.soldanor.h.sequencing.ResponseFuture;
import com.soldanor.init.Logger;
import com.soldanor.request.ItemRequest;
import com.soldanor.session.SessionException;
import com.soldanor.subscription.ErrorType;

/**
 * Opens the subscriptions that a session's item requests ask for and learns which were rejected.
 */
public interface RequestListener {

    /** The session the requests belong to. */
    interface Session {
        String getId();

        Logger getLogger();
    }

    Session getSession();

    void onRejected(String item, int sequence, ErrorType type);

    ResponseFuture open(ItemRequest request) throws SessionException, ChannelException, ChannelUnavailableException;

    ResponseFuture reopen(ItemRequest request) throws SessionException, ChannelException, ChannelUnavailableException;
}
