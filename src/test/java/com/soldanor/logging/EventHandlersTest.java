/*
 * Checks that WarnEventHandler, added as a listener to the logback bridge, takes only WARN events.
 * Info and error pass through, the warn call surfaces a LinkageError from the handler, and after
 * removal in finally a warning logs normally.
 */
package com.soldanor.logging;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.soldanor.logback_bridge.ProducerAppenderBridge;

import org.junit.jupiter.api.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class EventHandlersTest {

    private static final Logger log = LoggerFactory.getLogger(EventHandlersTest.class);

    @Test
    void theBridgeHandsLogEventsToTheHandlerOfTheirLevelWhichStopsAtLogDispatcher() {
        WarnEventHandler handler = new WarnEventHandler(null, "item", false);
        ProducerAppenderBridge.getMyInstance().addListener(handler);
        try {
            log.info("not for the warn handler");
            log.error("not for the warn handler either");
            assertThrows(LinkageError.class, () -> log.warn("for the warn handler"));
        } finally {
            ProducerAppenderBridge.getMyInstance().removeListener(handler);
        }
        log.warn("after the handler left");
    }
}
