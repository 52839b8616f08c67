/*
 * Passes on only DEBUG events to the shared update path; events at any other level are dropped
 * here.
 */
package com.soldanor.logging;

import com.soldanor.logback_bridge.BridgeEvent;
import com.soldanor.logback_bridge.MyLevel;

/**
 * Sends the debug log events to a monitoring item.
 */
class DebugEventHandler extends AbstractEventHandler {

    DebugEventHandler(LogDispatcher dispatcher, Object target, boolean waitForComplete) {
        super(dispatcher, target, waitForComplete);
    }

    @Override
    public void onLoggingEvent(BridgeEvent evt) {
        // Enum constants are unique, so == compares levels exactly.
        if (evt.getLevel() == MyLevel.DEBUG) {
            this.handle(evt);
        }
    }
}
