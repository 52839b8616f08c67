/*
 * Publishes one adapter set, "QUOTES", which holds a literal-based metadata provider and a data
 * adapter linked as "TICKER". It then looks the adapter up both through the MetadataProvider
 * registry and through Engine.adapters. Lookups match names exactly: another set name or the
 * lowercase locator name finds nothing, and resolving "ticker" throws. A second test shows that a
 * DataSet built directly, never started through publish, refuses to activate with a fatal
 * AdapterException.
 */
package com.soldanor.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.adapters.AdapterException;
import com.soldanor.adapters.binding.Context;
import com.soldanor.adapters.binding.DataSet;
import com.soldanor.adapters.binding.MetadataProvider;
import com.soldanor.adapters.metadata.LiteralBasedProvider;
import com.soldanor.metadata.binding.Binding;
import com.soldanor.metadata.binding.ItemEntry;
import com.soldanor.metadata.binding.Locator;
import com.soldanor.metadata.binding.MetadataName;
import com.soldanor.metadata.binding.loader.MetadataCallback;
import com.soldanor.session.Engine;
import com.soldanor.session.RequestContext;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** The adapter sets that the start publishes, as subscriptions and session requests look them up. */
class PublishTest {

    @Test
    void aPublishedSetGivesItsStartedDataAdaptersAndItsProviderUnderTheirOwnNames() throws Exception {
        Binding set = new Binding(false);
        MetadataCallback metadata = new MetadataCallback(null, new LiteralBasedProvider(), "QUOTES", false);
        set.bindMetadata(metadata, MetadataName.of("QUOTES"));
        // The adapter is linked under "TICKER" while its locator is named "ticker"; the asserts
        // below show that lookups use only the linked name.
        set.link("TICKER", new ItemEntry(null, metadata, Locator.ofName("ticker")));

        ServerControl.publish(Map.of("QUOTES", set));

        MetadataProvider registry = MetadataProvider.getInstance();
        Context quotes = new Context("QUOTES");
        DataSet found = registry.getDataSet(quotes, "TICKER");
        assertSame("QUOTES", found.context.name);
        assertNull(registry.getDataSet(new Context("OTHER"), "TICKER"));
        assertNull(registry.getDataSet(quotes, "ticker"));

        // Session requests resolve to the very DataSet instance the registry returned.
        RequestContext.DataAdapter adapter = Engine.adapters.resolve("TICKER", null, null);
        assertSame(found, adapter);
        adapter.activate();
        // Once activated, the adapter's provider is expected to turn the item list "a b" into the
        // two names "a" and "b".
        assertArrayEquals(new String[] {"a", "b"}, adapter.getContext().getProvider().getItems(null, "S1", "a b", "TICKER"));
        assertThrows(AdapterException.class, () -> Engine.adapters.resolve("ticker", null, null));
    }

    @Test
    void aDataAdapterThatDidNotStartRefusesToActivate() {
        DataSet unstarted = new DataSet(new Context("QUOTES"), "UNSTARTED", null);

        AdapterException e = assertThrows(AdapterException.class, unstarted::activate);
        assertTrue(e.isFatal());
    }
}
