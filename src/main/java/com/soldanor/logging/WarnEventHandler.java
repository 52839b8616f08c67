package com.soldanor.logging;

import com.soldanor.logback_bridge.BridgeEvent;
import com.soldanor.logback_bridge.MyLevel;

class WarnEventHandler extends AbstractEventHandler {
    final LogDispatcher dispatcher;

    public WarnEventHandler(LogDispatcher dispatcher, Object target, boolean waitForComplete) {
        super(dispatcher, target, waitForComplete);
        this.dispatcher = dispatcher;
    }

    @Override
    public void onLoggingEvent(BridgeEvent evt) {
        // The level is compared by reference against the MyLevel.WARN constant.
        if (evt.getLevel() == MyLevel.WARN) {
            this.handle(evt);
        }
    }
}
