/*
 * Fans every root-logger logback event out to registered listeners as a BridgeEvent; the first
 * getMyInstance call makes and attaches the one shared instance.
 */
package com.soldanor.logback_bridge;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AppenderBase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.LoggerFactory;

/**
 * A logback appender on the root logger that hands every log event to its listeners; it is
 * attached on first use.
 */
public class ProducerAppenderBridge extends AppenderBase<ILoggingEvent> {

    private static ProducerAppenderBridge instance;

    private final List<BridgeListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized ProducerAppenderBridge getMyInstance() {
        if (instance == null) {
            LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
            instance = new ProducerAppenderBridge();
            // Context and start must come before attaching, because logback's AppenderBase drops
            // events while an appender is not started.
            instance.setContext(context);
            instance.setName("bridge");
            instance.start();
            context.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME).addAppender(instance);
        }
        return instance;
    }

    public void addListener(BridgeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(BridgeListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void append(ILoggingEvent event) {
        // The logback level name maps to the MyLevel constant of the same name; the message is
        // already formatted with its arguments.
        BridgeEvent bridged = new BridgeEvent(event.getTimeStamp(), MyLevel.valueOf(event.getLevel().toString()),
                event.getLoggerName(), event.getThreadName(), event.getFormattedMessage());
        // Iterates a snapshot, so listeners added or removed meanwhile miss or still get this
        // event.
        for (BridgeListener listener : listeners) {
            listener.onLoggingEvent(bridged);
        }
    }
}
