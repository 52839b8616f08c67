package com.soldanor.transport.response;

import com.soldanor.transport.sequencing.Sequence;

/**
 * Writes the answers of a protocol to the client's packet stream.
 */
public interface Reader {

    Sequence getChannel();
}
