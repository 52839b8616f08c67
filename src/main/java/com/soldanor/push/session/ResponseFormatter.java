package com.soldanor.push.session;

import com.soldanor.buffer.ByteBuilder;
import com.soldanor.buffer.Serialized;
import com.soldanor.transport.response.Reader;
import com.soldanor.transport.sequencing.Sequence;

/**
 * Writes the push protocol's status lines to a client's packet stream.
 */
class ResponseFormatter implements Reader {

    private final Sequence channel;

    ResponseFormatter(Sequence channel) {
        this.channel = channel;
    }

    @Override
    public Sequence getChannel() {
        return channel;
    }

    /** Writes the status of the subscription at the address: the address and the subscription's id. */
    static void writeStatus(ResponseFormatter formatter, ByteBuilder line, String address, Object id) {
        line.writeUtf8(address);
        line.writeAscii(",");
        line.writeUtf8(String.valueOf(id));
    }

    static Serialized getLineEnd() {
        return ProtocolConstants.TERMINATOR;
    }
}
