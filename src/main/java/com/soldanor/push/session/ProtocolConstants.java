package com.soldanor.push.session;

import com.soldanor.buffer.Serialized;
import com.soldanor.io.buffer.Encodable;

/**
 * The fixed lines of the push protocol: the line end, and the preamble a stream starts with, which is empty.
 */
class ProtocolConstants {

    static final Serialized TERMINATOR = new Encodable("\r\n");
    static final Serialized PREAMBLE = new Encodable("");
}
