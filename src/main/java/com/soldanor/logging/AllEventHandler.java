/*
 * Forwards every bridged logging event, whatever its level, to the handle logic inherited from
 * AbstractEventHandler.
 */
package com.soldanor.logging;

import com.soldanor.logback_bridge.BridgeEvent;

class AllEventHandler extends AbstractEventHandler {
    final LogDispatcher dispatcher;

    public AllEventHandler(LogDispatcher dispatcher, Object target, boolean waitForHandle) {
        super(dispatcher, target, waitForHandle);
        this.dispatcher = dispatcher;
    }

    @Override
    public void onLoggingEvent(BridgeEvent evt) {
        this.handle(evt);
    }
}
