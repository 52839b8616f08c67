package com.soldanor.logback_bridge;

/**
 * Is handed each log event that the bridge sees.
 */
public interface BridgeListener {

    void onLoggingEvent(BridgeEvent event);
}
