/*
 * Checks how item updates gather their fields: from a map event, from an old event read through
 * its adapter, and from an iterator event without a schema. Each update is built with a
 * subscription, a sequence, a snapshot flag, a mode and a context. notifyItems then fills its
 * fields, which the tests read back as strings.
 */
package com.soldanor.dispatch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.data.subscription.Subscription;
import com.soldanor.interfaces.data.ItemEvent;
import com.soldanor.interfaces.data.OldItemEvent;
import com.soldanor.interfaces.metadata.Mode;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class FieldUpdateTest {

    private static final Subscription ITEM = new Subscription("PRICES", "item1");

    /**
     * Gives each field the next index in argument order, so ("bid", "name", "ask") maps to 0, 1
     * and 2.
     */
    private static HashMap<String, Integer> schema(String... fields) {
        HashMap<String, Integer> schema = new HashMap<>();
        for (String field : fields) {
            schema.put(field, schema.size());
        }
        return schema;
    }

    @Test
    void aMapEventKeepsTheSubscribedFieldsInTheirWireForm() {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("bid", "10.5");
        values.put("name", "caf\u00e9".getBytes(StandardCharsets.UTF_8));
        values.put("volume", 300);
        values.put("ask", null);
        // The schema lists bid, name and ask; volume is among the values but not in the schema.
        MapItemTask update = new MapItemTask(ITEM, 7, true, Mode.MERGE, schema("bid", "name", "ask"), new ItemContext(), values);

        // The fields are read only after notifyItems has run on the update.
        update.notifyItems(true);

        assertEquals(7, update.getSequence());
        assertTrue(update.isSnapshot());
        assertEquals("10.5", update.getField("bid").asString());
        // Byte values are read back as UTF-8 text, so the encoded bytes of café give "café" again.
        assertEquals("caf\u00e9", update.getField("name").asString());
        // A null value yields no field object, yet ask still counts among the three fields, while
        // volume, which is outside the schema, is absent.
        assertNull(update.getField("ask"));
        assertEquals(3, update.getFields().size());
        assertNull(update.getField("volume"));
    }

    @Test
    void anOldEventIsReadFieldByFieldThroughItsAdapter() {
        OldItemEvent event = new OldItemEvent() {
            @Override
            public Enumeration getNames() {
                return Collections.enumeration(Collections.singleton("last"));
            }

            @Override
            public Object getValue(String name) {
                return "last".equals(name) ? "42" : null;
            }
        };
        ItemContext context = new ItemContext();
        ItemTask update = new ItemTask(ITEM, 1, false, Mode.DISTINCT, schema("last", "time"), context);
        // The adapter lets the old event, which lists its names as an Enumeration, feed the
        // update.
        FieldUpdate.setSourceValues(update, new ItemEventAdapter(event));

        update.notifyItems(true);

        assertEquals("42", update.getField("last").asString());
        // A schema field the event lacks has a null value, but its key is still present.
        assertNull(update.getField("time"));
        assertTrue(update.getFields().containsKey("time"));
    }

    @Test
    void withoutASchemaEveryFieldOfTheEventIsKept() {
        Map<String, Object> values = new HashMap<>();
        values.put("a", "1");
        values.put("b", "2");
        ItemEvent event = new ItemEvent() {
            @Override
            public Iterator getNames() {
                return values.keySet().iterator();
            }

            @Override
            public Object getValue(String name) {
                return values.get(name);
            }
        };
        // With a null schema the names come from the iterator passed last, and both a and b are
        // kept.
        IteratorItemTask update = new IteratorItemTask(ITEM, 2, false, Mode.RAW, event, new ItemContext(), null, event.getNames());

        update.notifyItems(true);

        assertEquals(2, update.getFields().size());
        assertEquals("2", update.getField("b").asString());
    }
}
