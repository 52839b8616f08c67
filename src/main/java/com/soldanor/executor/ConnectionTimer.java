package com.soldanor.executor;

import com.soldanor.scheduling.Dispatcher;

/**
 * The timer of a timed session, with the heartbeat that tracks the session's timeout.
 */
class ConnectionTimer extends Dispatcher {

    private final HeartbeatTask heartbeat;

    ConnectionTimer(String name, long defaultTimeout) {
        this(name, null, defaultTimeout);
    }

    ConnectionTimer(String name, Long heartbeatMillis, long defaultTimeout) {
        super(name);
        heartbeat = new HeartbeatTask(this, heartbeatMillis, defaultTimeout);
    }

    HeartbeatTask heartbeatTask() {
        return heartbeat;
    }
}
