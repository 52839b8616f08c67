/*
 * Checks that an extension can add its own figure to the server's monitoring by overriding a
 * KextMonitorFactory. The overrides return a stats subclass and collectors that write the base
 * sample and then append that figure. The text and tab collectors share one stats object, which
 * must be sampled before they write. The second test checks that adapter configurations compare by
 * id alone.
 */
package com.soldanor.kext.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.kext.providers.KextAdapterConfInfo;
import com.soldanor.monitoring.SessionStats;

import org.junit.jupiter.api.Test;

class KextCollectorsTest {

    /** The statistics an extension adds to the server's own. */
    static class ExtendedStats extends KextMonitorInternalBean {
        /**
         * The figure the collectors below append after the server's own.
         */
        final long extra = 7;
    }

    /** An extension's monitoring: its statistics and collectors add the extra figure. */
    static class Factory extends KextMonitorFactory {
        @Override
        public KextMonitorInternalBean createMonitorInternalBean() {
            return new ExtendedStats();
        }

        @Override
        public KextExtensibleTextCollector createTextCollector(boolean doNotUseQueue) {
            return new KextExtensibleTextCollector(doNotUseQueue) {
                @Override
                public void fillSample(StringBuilder sb, KextMonitorInternalBean stats) {
                    super.fillSample(sb, stats);
                    // The cast holds because this factory only hands out ExtendedStats.
                    sb.append(", extra=").append(((ExtendedStats) stats).extra);
                }
            };
        }

        @Override
        public KextExtensibleTabCollector createTabCollector(boolean doNotUseQueue) {
            return new KextExtensibleTabCollector(doNotUseQueue) {
                @Override
                public void fillSample(StringBuilder sb, KextMonitorInternalBean stats) {
                    super.fillSample(sb, stats);
                    // getSep gives the tab collector's field separator, which the test expects to
                    // be a comma.
                    sb.append(getSep()).append(((ExtendedStats) stats).extra);
                }
            };
        }
    }

    @Test
    void theFactoryCollectorsWriteTheServerFiguresAndTheExtensions() {
        Factory factory = new Factory();
        KextMonitorInternalBean stats = factory.createMonitorInternalBean();
        // Sample once so the collectors have figures to write; sessions read 0 here.
        stats.onSample();
        StringBuilder text = new StringBuilder();
        StringBuilder tab = new StringBuilder();
        StringBuilder header = new StringBuilder();

        factory.createTextCollector(false).appendTextSample(text, stats);
        KextExtensibleTabCollector tabCollector = factory.createTabCollector(false);
        tabCollector.appendTabSample(tab, stats);
        tabCollector.fillHeader(header);

        assertTrue(text.toString().startsWith("sessions=0, connections="), text.toString());
        assertTrue(text.toString().endsWith(", extra=7"), text.toString());
        assertTrue(header.toString().startsWith("sessions,connections,threads,"), header.toString());
        // The extra value has no header column, so a row has one more field than the header.
        assertEquals(header.toString().split(",").length + 1, tab.toString().split(",").length);
        assertTrue(tab.toString().endsWith(",7"));
        // This factory keeps the base events collector, which returns null for these arguments.
        assertNull(factory.createEventsCollector("s", null, null));
        assertTrue(stats instanceof SessionStats && stats.getTimestamp() != null);
    }

    @Test
    void adapterConfigurationsAreTheSameWhenTheirIdsAre() {
        // Class names differ below while ids match, so equals and hashCode follow the id only.
        KextAdapterConfInfo one = new KextAdapterConfInfo("A", "my.One", null);

        assertEquals(one, new KextAdapterConfInfo("A", "my.Two", null));
        assertEquals(one.hashCode(), new KextAdapterConfInfo("A", null, null).hashCode());
        assertTrue(!one.equals(new KextAdapterConfInfo("B", "my.One", null)));
    }
}
