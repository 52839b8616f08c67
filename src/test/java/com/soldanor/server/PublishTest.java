package com.soldanor.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.adapters.binding.Context;
import com.soldanor.adapters.binding.DataSet;
import com.soldanor.adapters.binding.MetadataProvider;
import com.soldanor.adapters.metadata.LiteralBasedProvider;
import com.soldanor.metadata.binding.Binding;
import com.soldanor.metadata.binding.ItemEntry;
import com.soldanor.metadata.binding.Kernel;
import com.soldanor.metadata.binding.Locator;
import com.soldanor.metadata.binding.MetadataName;
import com.soldanor.metadata.binding.loader.MetadataCallback;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** The adapter sets that the start publishes, as subscriptions look them up by name in their set. */
class PublishTest {

    @Test
    void aPublishedSetGivesItsLinkedItemsAndItsProviderOnlyUnderItsOwnNames() throws Exception {
        Binding set = new Binding(false);
        MetadataCallback metadata = new MetadataCallback(null, new LiteralBasedProvider(), "QUOTES", false);
        set.bindMetadata(metadata, MetadataName.of("QUOTES"));
        ItemEntry item = new ItemEntry(null, metadata, Locator.ofName("ticker"));
        set.link("TICKER", item);

        ServerControl.publish(Map.of("QUOTES", set));

        MetadataProvider registry = MetadataProvider.getInstance();
        Context quotes = new Context("QUOTES");
        DataSet found = registry.getDataSet(quotes, "TICKER");
        assertSame("QUOTES", found.context.name);
        assertTrue(Kernel.getInstance().lookup(found).isStarted());
        assertNull(registry.getDataSet(new Context("OTHER"), "TICKER"));
        assertNull(registry.getDataSet(quotes, "ticker"));
        assertArrayEquals(new String[] {"a", "b"}, registry.getProvider(quotes).getItems(null, "S1", "a b", "TICKER"));
    }
}
