package com.soldanor.executor;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The timeout of a timed session: once armed, it expires after its delay unless it is disarmed or
 * armed again first. While active with a heartbeat period, it is armed with that period.
 */
class HeartbeatTask {

    private final Timer timer;
    private final Long heartbeatMillis;
    private final long defaultTimeout;
    private TimerTask pending;

    HeartbeatTask(Timer timer, Long heartbeatMillis, long defaultTimeout) {
        this.timer = timer;
        this.heartbeatMillis = heartbeatMillis;
        this.defaultTimeout = defaultTimeout;
    }

    synchronized void activate() {
        schedule(heartbeatMillis != null ? heartbeatMillis : defaultTimeout);
    }

    synchronized void deactivate() {
        disarm();
    }

    void arm() {
        schedule(defaultTimeout);
    }

    synchronized void disarm() {
        if (pending != null) {
            pending.cancel();
            pending = null;
        }
    }

    /** Arms the timeout again. */
    void reset() {
        arm();
    }

    synchronized void schedule(long delay) {
        disarm();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                expire(this);
            }
        };
        pending = task;
        timer.schedule(task, Math.max(0, delay));
    }

    void rearm(int delay) {
        schedule(delay);
    }

    private synchronized void expire(TimerTask task) {
        if (pending == task) {
            pending = null;
        }
    }
}
