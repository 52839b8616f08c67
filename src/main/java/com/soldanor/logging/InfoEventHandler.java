/*
 * Passes only INFO-level bridged events to the inherited handle method and drops events at any
 * other level.
 */
package com.soldanor.logging;

import com.soldanor.logback_bridge.BridgeEvent;
import com.soldanor.logback_bridge.MyLevel;

class InfoEventHandler extends AbstractEventHandler {
    final LogDispatcher dispatcher;

    public InfoEventHandler(LogDispatcher dispatcher, Object target, boolean waitForComplete) {
        super(dispatcher, target, waitForComplete);
        this.dispatcher = dispatcher;
    }

    @Override
    public void onLoggingEvent(BridgeEvent evt) {
        // The level is compared by reference against the MyLevel.INFO constant.
        if (evt.getLevel() == MyLevel.INFO) {
            this.handle(evt);
        }
    }
}
