package com.soldanor.session.control2;

import com.soldanor.net.server.Response;
import com.soldanor.protocol.ProviderRegistry;
import com.soldanor.session.control.BaseControl;
import com.soldanor.session.control.SessionHolder;
import com.soldanor.transport.Packet;

/**
 * Prepares the response a session's stream is sent in, for the session's protocol control: it writes the
 * response's head, then the protocol's opening packets, through the stream's sink.
 */
class SessionResponder {

    private final SinkBase sink;
    private BaseControl control;

    SessionResponder(SinkBase sink) {
        this.sink = sink;
    }

    /** Writes the head of the streamed response, then the control's preamble. */
    void prepare(Response response, BaseControl control, Object options) {
        this.control = control;
        sink.writeString(response.head(-1));
        write(control.createPreamblePacket());
    }

    /** Writes the packet that tells the client of its session, when the protocol has one. */
    void writeSession(ProviderRegistry providers, SessionHolder session) {
        write(control.createSessionPacket(providers, session));
    }

    private void write(Packet packet) {
        if (packet != null) {
            sink.writeBuffer(packet.getData());
        }
    }
}
