/*
 * Tests setting and condition types of the protocol package. StringSetting is checked for
 * percent-decoding of its literal with a fallback to the default, and for refusing malformed
 * escapes. FlagCondition types are evaluated against a stub State whose every flag returns the
 * same value. BooleanLookupAdapter is checked over a ConfigReader map.
 */
package com.soldanor.protocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.init.Logger;
import com.soldanor.net.server.Notifier;
import com.soldanor.session.SessionContext;
import com.soldanor.session.control.StateQuery;

import java.util.Map;

import org.junit.jupiter.api.Test;

class SettingsTest {

    private static final Logger log = Logger.forName(SettingsTest.class.getName());

    /** The server's state, every flag of it set as given. */
    private static final class State implements DataProvider, ProviderRegistry, StateQuery, Notifier {
        final boolean on;

        State(boolean on) {
            this.on = on;
        }

        public boolean isStarted() { return on; }
        public boolean isConfigured() { return on; }
        public boolean isInitialized() { return on; }
        public boolean isActive() { return on; }
        public boolean isConnected() { return on; }
        public boolean isClosed() { return on; }
        public boolean isReady() { return on; }
        public boolean isPaused() { return on; }
        public boolean isStopped() { return on; }
        public SessionContext getContext() { return null; }
        public Status getStatus() { return new Status(on); }
    }

    /**
     * Builds a condition expecting the given value and evaluates it with the state in each of the
     * four roles.
     */
    private static boolean holds(ConditionType type, boolean expected, State state) {
        return type.create(expected).matches(state, state, state, state, log);
    }

    @Test
    void stringSettingGivesItsDecodedLiteralOrTheDefault() throws Exception {
        State state = new State(true);
        // The literal "a%20b" is percent-decoded to "a b".
        assertEquals("a b", new StringSetting("name", "a%20b", false, null)
                .resolveOrDefault("default", state, state, state, state, log));
        assertEquals("default", new StringSetting("name", null, false, null)
                .resolveOrDefault("default", state, state, state, state, log));
        // an asynchronous setting gives nothing to a synchronous read
        assertEquals("default", new StringSetting("name", "value", true, "summary")
                .resolveOrDefault("default", state, state, state, state, log));
    }

    @Test
    void settingWithAnUndecodableLiteralIsNotSetUp() {
        // "%zz" is not a hex escape, and "%C3%28" decodes to a byte pair that is not valid UTF-8;
        // either makes the constructor throw SetupException.
        assertThrows(SetupException.class, () -> new StringSetting("name", "%zz", false, null));
        assertThrows(SetupException.class, () -> new StringSetting("name", "%C3%28", false, null));
    }

    @Test
    void flagConditionsTestTheirStateAgainstTheExpectedValue() {
        State on = new State(true);
        State off = new State(false);
        ConditionType[] sameAsState = {
            FlagCondition.sourceInitialized, FlagCondition.sourceActive, FlagCondition.notifierActive, FlagCondition.paused,
            FlagCondition.providerStarted, FlagCondition.providerConfigured, FlagCondition.stopped
        };
        // Each of these conditions holds only when the expected value equals the state's flag;
        // three of the four combinations are checked.
        for (ConditionType type : sameAsState) {
            assertTrue(holds(type, true, on));
            assertTrue(holds(type, false, off));
            assertFalse(holds(type, true, off));
        }
        // kind 2 only applies to subscriptions
        assertFalse(holds(FlagCondition.subscriptionEnabled, true, on));
        assertFalse(holds(FlagCondition.subscriptionEnabled, false, on));
    }

    @Test
    void booleanLookupReadsTheConfiguredFlags() {
        // The value " false", with a leading space, still reads as FALSE, and a key that is not
        // configured gives null rather than false.
        BooleanLookupAdapter lookup = new BooleanLookupAdapter(new ConfigReader(Map.of("on", "true", "off", " false")));
        assertEquals(Boolean.TRUE, lookup.lookup("on"));
        assertEquals(Boolean.FALSE, lookup.lookup("off"));
        assertNull(lookup.lookup("missing"));
    }
}
