/*
 * Checks a Logger wrapper against the logback category it writes to: each test sets levels on the
 * backend logger, reads them back through the wrapper, and captures written events in a list
 * appender. attach must run before each test so events land only in that list. detach must run
 * after, undoing level and additivity so later tests see the inherited configuration again.
 */
package com.soldanor.init;

import static org.junit.jupiter.api.Assertions.*;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

class LoggerTest {

    /**
     * Same category that Logger.create("soldanor", "test", "poller") and
     * forName("soldanor.test.poller") resolve to, so levels set here drive the wrapper.
     */
    private final ch.qos.logback.classic.Logger backend =
            (ch.qos.logback.classic.Logger) LoggerFactory.getLogger("soldanor.test.poller");
    private final ListAppender<ILoggingEvent> events = new ListAppender<>();

    @BeforeEach
    void attach() {
        events.start();
        backend.addAppender(events);
        // Without this the captured events would also reach the root appenders.
        backend.setAdditive(false);
    }

    @AfterEach
    void detach() {
        backend.detachAppender(events);
        backend.setAdditive(true);
        // A null level makes the category inherit its level from its parent again.
        backend.setLevel(null);
    }

    @Test
    void levelChecksFollowTheCategoryLevel() {
        Logger log = Logger.create("soldanor", "test", "poller");
        // At WARN, warn and fatal stay on while info, detail and debug report off.
        backend.setLevel(Level.WARN);
        assertTrue(log.isWarnEnabled());
        assertFalse(log.isInfoEnabled());
        assertTrue(log.isMuted());
        assertTrue(log.isSuppressed());
        assertFalse(log.isDetailEnabled());
        assertTrue(log.isEnabled());
        assertTrue(log.isEnabled(LogLevel.FATAL));
        assertFalse(log.isEnabled(LogLevel.DEBUG));

        // At DEBUG the log level is on, but trace is still below the threshold.
        backend.setLevel(Level.DEBUG);
        assertTrue(log.isLogEnabled());
        assertFalse(log.isTraceEnabled());

        backend.setLevel(Level.OFF);
        assertFalse(log.isEnabled());
    }

    @Test
    void messagesCarryTheirLevelAndContext() {
        backend.setLevel(Level.INFO);
        Logger log = Logger.forName("soldanor.test.poller");
        // Of the calls below, logAt at DEBUG and log at DEBUG fall under INFO and write nothing.
        Logger.logFor(log, LogLevel.WARN, "key dropped", "socket-1");
        Logger.logAt(log, LogLevel.DEBUG, "not written", "socket-1");
        log.fatal("stopping", new IllegalStateException());
        Logger connection = log.createLog("socket-2", null, null);
        // derive takes the context of the connection logger, so the message comes out prefixed
        // with socket-2.
        Logger.forName("soldanor.test.poller").derive(connection).info("read");
        // The supplier calls fail, so this passes only if the detail of a disabled level is never
        // worked out.
        log.log(LogLevel.DEBUG, "not worked out", () -> fail("detail of a disabled level"));

        // Three events: the WARN from logFor, fatal written as logback ERROR with its throwable,
        // and the derived "socket-2 read".
        assertEquals(3, events.list.size());
        assertEquals(Level.WARN, events.list.get(0).getLevel());
        assertEquals("key dropped socket-1", events.list.get(0).getFormattedMessage());
        assertEquals(Level.ERROR, events.list.get(1).getLevel());
        assertNotNull(events.list.get(1).getThrowableProxy());
        assertEquals("socket-2 read", events.list.get(2).getFormattedMessage());
    }

    @Test
    void anEmptyCategoryIsTheRoot() {
        // An empty name and three empty parts must name the same logger, and logging to it must
        // not throw.
        assertEquals(Logger.forName("").isInfoEnabled(), Logger.create("", "", "").isInfoEnabled());
        assertDoesNotThrow(() -> Logger.getLogger("").debug("root"));
    }
}
