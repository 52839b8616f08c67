/*
 * Follows one session, built from a user's credentials and a create request, whose request params
 * share a recording connection's streaming sink. The first test registers monitoring beans with
 * MBeanLocator and starts the session, checking the session, streaming, plain and byte counts. It
 * then closes the session, checking that the first close reason is kept, that the stream ends and
 * that the counts fall after sessionClosed. The second test compares completing a streamed and a
 * polled exchange, and the third starts a session and runs its scheduled tasks in order.
 * MBeanLocator is stopped after each test.
 */
package com.soldanor.session.control2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.core.task.Task;
import com.soldanor.engine.auth.Credentials;
import com.soldanor.engine.lifecycle.CloseCauses;
import com.soldanor.engine.sequencing.Session;
import com.soldanor.engine.sequencing.SessionSetup;
import com.soldanor.jmx.Load;
import com.soldanor.jmx.Resource;
import com.soldanor.jmx.Server;
import com.soldanor.monitoring.MBeanLocator;
import com.soldanor.subscription.CreateRequest;
import com.soldanor.subscription.RequestTable;
import com.soldanor.web.WebExchange;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A session from its start, over the stream of the request that opened it, to its close. */
class SessionLifeTest {

    private final SinkTest.RecordingConnection connection = new SinkTest.RecordingConnection();
    private final SinkTest.StreamingSink sink = new SinkTest.StreamingSink(connection);
    private final Credentials user = new Credentials("user", "secret", "SET", null);
    private final Session session = new Session(user,
            new SessionSetup(new CreateRequest(new RequestTable(), null, null), user, true, null), null);
    private final RequestParams params = new RequestParams(session, null, null, null, true, sink, null, 0, null);

    @AfterEach
    void stop() {
        MBeanLocator.stop();
    }

    @Test
    void aStartedSessionCountsTowardsTheLimitAndTheLoadUntilItsCloseEndsItsStream() {
        Resource resource = new Resource();
        Load load = new Load();
        MBeanLocator.register(resource);
        MBeanLocator.register(new Server());
        // The counts asserted below are read back from these three registered beans.
        MBeanLocator.register(load);

        session.start("S1", null);
        assertEquals(1, MBeanLocator.getServerMBean().getCurrentSessions());
        assertEquals(1, resource.getStreamingSessions());
        assertEquals(1, resource.getPlainSessions());
        // 300 bytes counted on the sink show up as bytes out in the Load bean once sample runs.
        sink.count(300, true);
        MBeanLocator.sample();
        assertEquals(1, load.getSessions());
        assertEquals(300, load.getBytesOut());

        // The first close wins and returns true; a second close with another cause returns false
        // and leaves the reason as EXPIRED.
        assertTrue(session.close(CloseCauses.EXPIRED.create().reason, false, false, false));
        assertFalse(session.close(CloseCauses.SHUTDOWN.create().reason, false, false, false));
        assertEquals("EXPIRED", session.getCloseReason().name);
        // Closing ends the connection, marks the sink closed and unlinks its params, so
        // RequestParams.of yields null.
        assertEquals(List.of("end"), connection.calls);
        assertTrue(sink.isClosed());
        assertNull(RequestParams.of(sink));
        // sessionClosed with the session id brings the session counts back to zero.
        session.sessionClosed("S1");
        assertEquals(0, MBeanLocator.getServerMBean().getCurrentSessions());
        assertEquals(0, resource.getStreamingSessions());
    }

    @Test
    void aStreamedStreamOutlivesTheRequestThatTookItUpWhileAPolledOneEndsWithIt() {
        WebExchange streamed = new WebExchange(null, null);
        streamed.onComplete(new CompletionListener(null, false, sink));
        // Completing an exchange whose listener holds a streaming sink leaves the connection
        // untouched, while doing the same with a polling sink ends it.
        streamed.done();
        assertEquals(List.of(), connection.calls);

        WebExchange polled = new WebExchange(null, null);
        polled.onComplete(new CompletionListener(null, false, new SinkTest.PollingSink(connection)));
        polled.done();
        assertEquals(List.of("end"), connection.calls);
    }

    @Test
    void aStartedSessionStreamIsServedOnItsConnectionThenFlushed() {
        List<Task<?>> scheduled = new ArrayList<>();
        // startSession returns the scheduler's null and leaves two tasks: the first submits and
        // flushes, and the second, a DeferredCall, sends and flushes again.
        assertNull(new SessionStarter().startSession(null, params, task -> {
            scheduled.add(task);
            return null;
        }));
        // The stream is already active right after startSession, before either scheduled task
        // runs.
        assertTrue(params.getStream().state.isActive());

        scheduled.get(0).run();
        assertEquals(List.of("submit false", "flush"), connection.calls);
        assertTrue(scheduled.get(1) instanceof DeferredCall);
        scheduled.get(1).run();
        assertEquals(List.of("submit false", "flush", "send", "flush"), connection.calls);
    }
}
