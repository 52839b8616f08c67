package com.soldanor.core.state;

import com.soldanor.buffer.Codec;
import com.soldanor.protocol.ProviderRegistry;
import com.soldanor.session.SessionContext;
import com.soldanor.session.control.SessionHolder;
import com.soldanor.transport.Frame;
import com.soldanor.transport.Packet;
import com.soldanor.transport.response.Reader;
import com.soldanor.transport.sequencing.Sequence;

/**
 * The protocol variant a session speaks: what it supports, and the frames, packets and readers it makes.
 */
public interface Handle {

    /** The codec of the pipe-delimited text protocol. */
    Codec defaultCodec = new Codec() { };

    SessionContext getContext();

    boolean requiresHandshake();

    boolean supportsBinary();

    boolean isPushEnabled();

    boolean isEncrypted();

    boolean keepsConnectionOpen();

    Codec getCodec();

    Frame createFrame();

    Packet createBindPacket(float controlLinkVersion);

    Packet createPreamblePacket();

    Packet createRenewalPacket(long streamingRenewal, boolean polling);

    Reader createReader(Sequence client);

    Packet createSessionPacket(ProviderRegistry registry, SessionHolder session);
}
