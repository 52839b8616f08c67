/*
 * Passes only ERROR-level bridged events to the inherited handle method and drops all others.
 */
package com.soldanor.logging;

import com.soldanor.logback_bridge.BridgeEvent;
import com.soldanor.logback_bridge.MyLevel;

class ErrorEventHandler extends AbstractEventHandler {
    final LogDispatcher dispatcher;

    public ErrorEventHandler(LogDispatcher dispatcher, Object target, boolean waitForComplete) {
        super(dispatcher, target, waitForComplete);
        this.dispatcher = dispatcher;
    }

    /**
     * Synchronized on this handler, so ERROR events arriving on several threads are handled one at
     * a time.
     */
    @Override
    public synchronized void onLoggingEvent(BridgeEvent evt) {
        if (evt.getLevel() == MyLevel.ERROR) {
            this.handle(evt);
        }
    }
}
