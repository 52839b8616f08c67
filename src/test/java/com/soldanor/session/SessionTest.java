/*
 * Covers four session pieces in isolation. It checks how an item request batch turns each pending
 * item into a request, and how a mirrored item copies a session context and adds an alternate
 * value. It also checks how form parameters, header values and session ids are read and decoded,
 * and how DataAdapters takes subscriptions for named adapters.
 */
package com.soldanor.session;

import static org.junit.jupiter.api.Assertions.*;

import com.soldanor.adapters.binding.Context;
import com.soldanor.adapters.binding.DataSet;
import com.soldanor.adapters.data.Presets;
import com.soldanor.adapters.sequencing.SubscriptionInfo;
import com.soldanor.common.DecodeException;
import com.soldanor.common.FormatException;
import com.soldanor.common.TextValue;
import com.soldanor.core.ResponseWriter;
import com.soldanor.core.scheduling.Log;
import com.soldanor.metadata.binding.BindingErrors;
import com.soldanor.streaming.binding.ItemKey;
import com.soldanor.streaming.binding.ItemType;
import com.soldanor.subscription.ItemRequests;
import com.soldanor.util.TextLine;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class SessionTest {

    /**
     * Builds a PendingItem that is always active, whose selection yields key and whose source
     * yields type, and leaves the other six constructor arguments null.
     */
    private static PendingItem item(boolean list, ItemKey key, ItemType type) {
        PendingItem.State state = new PendingItem.State() {
            public boolean isActive() {
                return true;
            }

            public boolean isList() {
                return list;
            }

            public PendingItem.Selection getSelection() {
                return () -> key;
            }
        };
        PendingItem.Source source = () -> () -> type;
        return new PendingItem(null, null, null, null, null, null, state, source);
    }

    @Test
    void anItemBatchBuildsTheRequestEachItemAsksFor() {
        ItemType type = new ItemType("quotes");
        ItemKey one = new ItemKey("item1");
        List<PendingItem> items = List.of(item(true, one, type), item(false, new ItemKey(BindingErrors.ANY), type),
                item(false, one, type), item(false, null, type));
        ItemRequestBatch batch = new ItemRequestBatch(Pool.create(Pool.class), items.size(), new ResponseWriter() {
        }, "subscribe", new ArrayList<>(items));

        // Item 0 is a list, so its request is for all items of the type.
        Log list = batch.buildRequest(0);
        assertTrue(list.all);
        assertSame(type, list.type);
        // The ANY key also yields an all request, just as a list does.
        Log any = batch.buildRequest(1);
        assertTrue(any.all);
        assertSame(type, any.type);
        // A concrete key gives a single-item request that carries that key.
        Log single = batch.buildRequest(2);
        assertFalse(single.all);
        assertSame(one, single.key);
        // A null key gives neither an all request nor a key, only the type.
        Log byDefault = batch.buildRequest(3);
        assertFalse(byDefault.all);
        assertNull(byDefault.key);
        assertSame(type, byDefault.type);
    }

    @Test
    void aMirrorKeepsTheContextAndAddsItsAlternate() {
        SessionContext context = new SessionContext("session", new TextValue("S1"), TextLine.of("create"));
        MirroredItem mirror = new MirroredItem(context, new TextValue("S2"));
        assertEquals("session", mirror.name);
        assertEquals("S1", mirror.value.text());
        assertEquals("S2", mirror.getAlternate().text());
        assertEquals("create", mirror.getMode());
        // The mirror takes its name, value and mode from the context, but its alternate does not
        // flow back into the context.
        assertNull(context.getAlternate());

        SessionContext empty = new SessionContext(null, null, TextLine.of("create"));
        assertNull(new MirroredItem(empty, null).getAlternate());
        // A context with a null name and value reports itself expired, and it may be mirrored with
        // a null alternate, whereas mirroring a live context with a null alternate fails an
        // assertion.
        assertTrue(empty.isExpired());
        assertThrows(AssertionError.class, () -> new MirroredItem(context, null));
    }

    @Test
    void requestValuesAreReadAndDecoded() throws Exception {
        // A percent-encoded value, an empty value and an absent name give decoded text, an empty
        // string and null; a bad escape such as %G1 raises FormatException.
        TextLine form = TextLine.of("op=add&adapter=QUOTE%20ADAPTER&id=");
        assertEquals("QUOTE ADAPTER", SessionBase.getParameter(form, "adapter"));
        assertEquals("", SessionBase.getParameter(form, "id"));
        assertNull(SessionBase.getParameter(form, "user"));
        assertThrows(FormatException.class, () -> SessionBase.getParameter(TextLine.of("adapter=%G1"), "adapter"));

        // Header values are split at semicolons and trimmed of the spaces around them, as "S1" and
        // "42" show.
        TextLine header = TextLine.of("stream=S1 ; last=42");
        assertEquals("S1", SessionBase.headerValue(header, "stream"));
        assertEquals("42", SessionBase.headerValue(header, "last"));
        assertNull(SessionBase.headerValue(header, "first"));

        // decodeId applies form decoding, so '+' becomes a space; a cut-off escape and an unknown
        // charset name both raise DecodeException.
        assertEquals("S 1", SessionBase.decodeId(TextLine.of("S+1"), "UTF-8"));
        assertThrows(DecodeException.class, () -> SessionBase.decodeId(TextLine.of("S%"), "UTF-8"));
        assertThrows(DecodeException.class, () -> SessionBase.decodeId(TextLine.of("S1"), "NO-SUCH-CHARSET"));
    }

    @Test
    void subscriptionsAreTakenByAKnownAdapterAsOftenAsAsked() {
        DataAdapters adapters = new DataAdapters();
        adapters.add("QUOTES", new DataSet(new Context("SET"), "QUOTES", null));
        SubscriptionInfo info = new SubscriptionInfo(ItemRequests.create(1, "item1"));

        // Registering the same info again still succeeds, so repeat subscriptions are accepted; an
        // unknown adapter name or the REFUSED preset returns false.
        assertTrue(adapters.register("QUOTES", info, true, false));
        assertTrue(adapters.register("QUOTES", Presets.EMPTY_INFO.create(), true, true));
        assertTrue(adapters.register("QUOTES", info, true, false));
        assertFalse(adapters.register("OTHER", info, true, false));
        assertFalse(adapters.register("QUOTES", Presets.REFUSED.create(), true, false));
    }
}
