/*
 * Turns each log event a subclass lets through into a map of five string fields, keyed timestamp,
 * level, thread, logger and message, and sends it through the dispatcher's listener as an update
 * of the target item.
 */
package com.soldanor.logging;

import com.soldanor.logback_bridge.BridgeEvent;
import com.soldanor.logback_bridge.BridgeListener;

import java.util.HashMap;

/**
 * Sends the log events it is handed as updates of a monitoring item: time, level, thread,
 * logger and message.
 */
abstract class AbstractEventHandler implements BridgeListener {

    private final LogDispatcher dispatcher;
    private final Object target;

    AbstractEventHandler(LogDispatcher dispatcher, Object target, boolean waitForComplete) {
        this.dispatcher = dispatcher;
        this.target = target;
    }

    void handle(BridgeEvent event) {
        HashMap<String, String> update = new HashMap<>();
        // The epoch-millisecond timestamp and the level name are sent as text.
        update.put("timestamp", String.valueOf(event.getTimestamp()));
        update.put("level", event.getLevel().name());
        update.put("thread", event.getThreadName());
        update.put("logger", event.getLoggerName());
        update.put("message", event.getMessage());
        LogDispatcher.getListener(dispatcher).smartUpdate(target, update, false);
    }
}
