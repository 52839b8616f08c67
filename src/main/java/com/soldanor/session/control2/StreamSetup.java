package com.soldanor.session.control2;

import com.soldanor.common.Bandwidth;
import com.soldanor.engine.SessionException;
import com.soldanor.engine.sequencing.Session;
import com.soldanor.recovery.RecoveryException;
import com.soldanor.recovery.state.RecoveryState;
import com.soldanor.session.HandlingContext;
import com.soldanor.session.stream.StreamSetupException;
import com.soldanor.subscription.ResumeRequest;
import com.soldanor.support.StreamTiming;

/**
 * Sets up the stream of an existing session on the connection of a resume request: the session, bound again,
 * is written through the new connection's sink.
 */
class StreamSetup {

    private PreparedStream stream;
    private RecoveryState recoveryState;

    PreparedStream open(String streamName, ResumeRequest resume, HandlingContext context, SinkBase sink)
            throws RecoveryException, StreamSetupException {
        Session session;
        try {
            session = SessionManager.getContext().sessions.bindSession(streamName, context.endpoint, context.getLog());
        } catch (SessionException e) {
            throw new StreamSetupException(e.getReason());
        }
        session.activate();
        Long last = resume.lastSequence();
        recoveryState = new RecoveryState(last == null ? 0 : last);
        stream = new PreparedStream(new RequestParams(session, context.control, context.endpoint.getListener(), resume,
                false, sink, Bandwidth.of(context.bandwidth.getMaxBandwidth()),
                StreamTiming.getKeepalive(context.channel, context.endpoint.getConnection(), context.bandwidth),
                context.channel.getRequest().getFirstLine()));
        return stream;
    }

    RecoveryState recoveryState() {
        return recoveryState;
    }

    /**
     * Sends again up to {@code limit} of the updates the client lost; returns how many were sent: none, as no
     * history of the updates sent is kept.
     */
    long replay(String streamName, long limit) {
        return 0;
    }

    void start(Long lastSequence, boolean fresh) {
        if (lastSequence != null) {
            recoveryState.recovered(lastSequence);
        }
        stream.target().start();
        stream.target().setFlushTime(RequestParams.accessFlusher(stream.params()).getFlushTime());
    }
}
