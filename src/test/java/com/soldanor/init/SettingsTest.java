/*
 * Checks that Settings trims and parses integer properties, tries an alternative property when the
 * first is unset, and returns the default when a name is empty. The finally block clears both
 * properties so other tests don't see them.
 */
package com.soldanor.init;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SettingsTest {

    @Test
    void settingsFallBackToDefaultsAndAlternatives() {
        System.setProperty("soldanor.test.period", " 250 ");
        System.setProperty("soldanor.test.alt", "true");
        try {
            assertEquals(250, Settings.getInt("soldanor.test.period", 10));
            assertEquals(10, Settings.getInt("", 10));
            assertTrue(Settings.getFlag("soldanor.test.unset", "soldanor.test.alt", false));
            assertFalse(Settings.isEnabled("", "", false));
        } finally {
            System.clearProperty("soldanor.test.period");
            System.clearProperty("soldanor.test.alt");
        }
    }
}
