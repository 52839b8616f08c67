/*
 * Keeps a heartbeat task in step with a session's lifecycle hooks. The constructor builds a
 * ConnectionTimer, with an explicit heartbeat period when one is given, and takes its heartbeat
 * task, and getTimer exposes that timer. Each hook checks the inherited paused and finished state
 * and the timeout before arming, scheduling, resetting or stopping the heartbeat.
 */
package com.soldanor.executor;

import com.soldanor.scheduling.Context;
import com.soldanor.scheduling.Log;
import com.soldanor.scheduling.Dispatcher;

public abstract class AbstractTimedSession extends Log {

    private final ConnectionTimer timer;

    private final HeartbeatTask heartbeat;

    private final int timeoutMillis;

    protected AbstractTimedSession(Context context, int timeoutMillis, Long heartbeatMillis, Integer maxIdleCount, Long idleTimeoutMillis) {

        super(context, maxIdleCount, idleTimeoutMillis);

        boolean flagOn = RuntimeFlags.enabled();

        // Without a heartbeat period the timer gets only the name and the inherited default
        // timeout; both branches end with the heartbeat taken from the timer and the timeout
        // stored.
        if (heartbeatMillis == null) {
            timer = new ConnectionTimer(context.name, super.defaultTimeoutMillis());
            if (flagOn) {
                heartbeat = timer.heartbeatTask();
                this.timeoutMillis = timeoutMillis;
                return;
            }
        } else {
            timer = new ConnectionTimer(context.name, heartbeatMillis, super.defaultTimeoutMillis());
        }

        heartbeat = timer.heartbeatTask();

        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public Dispatcher getTimer() {
        return timer;
    }

    protected void onActivate() {
        if (heartbeat != null) heartbeat.activate();
    }

    protected void onDeactivate() {
        if (heartbeat != null) heartbeat.deactivate();
    }

    protected void onPause() {
        // The test !paused || !finished is false only for a session that is both paused and
        // finished, so such a session leaves the heartbeat untouched here and wherever this test
        // recurs.
        if (heartbeat != null && (!paused || !finished)) heartbeat.deactivate();
    }

    protected void onResume() {
        if (heartbeat != null && (!paused || !finished) && timeoutMillis > 0)
            heartbeat.arm();
    }

    protected void onStop() {
        final boolean flagOn = RuntimeFlags.enabled();

        if (heartbeat != null && (!paused || !finished)) {
            // A positive timeout resets the heartbeat and stops there when RuntimeFlags is
            // enabled; otherwise, or with a timeout of zero or less, the heartbeat is deactivated.
            if (timeoutMillis > 0) {
                heartbeat.reset();
                if (flagOn) return;
            }

            heartbeat.deactivate();
        }
    }

    protected void onSuspend() {
        final boolean flagOn = RuntimeFlags.enabled();

        if (heartbeat != null) {
            if (paused && finished) {
                heartbeat.deactivate();
                if (flagOn) return;
            }

            if (timeoutMillis > 0) {
                heartbeat.disarm();
            }
        }
    }

    protected void onStart() {
        if (heartbeat != null) {
            if ((!paused || !finished) && timeoutMillis > 0) {
                heartbeat.schedule(timeoutMillis);
            }

            // Both schedules can run in one call: a paused but unfinished session with a positive
            // timeout and an idle timeout is scheduled with timeoutMillis and then with
            // idleTimeoutMillis.
            if (paused && idleTimeout != null) heartbeat.schedule(idleTimeoutMillis);
        }
    }

    protected void onFinish() {
        if (heartbeat != null) {
            if ((!paused || !finished) && timeoutMillis > 0) {
                heartbeat.rearm(timeoutMillis);
            }

            if (paused && idleTimeout != null) heartbeat.schedule(idleTimeoutMillis);
        }
    }

    private void startTimer() {
        final boolean strict = RuntimeFlags.strict();

        if (heartbeat != null) {
            // The assertion demands a finished session whenever an idle timeout is set; the
            // heartbeat is armed and, unless RuntimeFlags.strict is set, nothing more happens.
            if (idleTimeout != null) {
                assert finished;

                heartbeat.arm();
                if (!strict) return;
            }

            if (!finished) heartbeat.activate();
        }
    }

    private void stopTimer() {
        final boolean flagOn = RuntimeFlags.enabled();

        if (heartbeat != null) {
            if (idleTimeout != null) {
                assert finished;

                heartbeat.disarm();
                if (flagOn) return;
            }

            if (!finished) {
                heartbeat.deactivate();
            }
        }
    }

    static void startTimerFor(AbstractTimedSession s) {
        s.startTimer();
    }

    static void stopTimerFor(AbstractTimedSession s) {
        s.stopTimer();
    }
}
