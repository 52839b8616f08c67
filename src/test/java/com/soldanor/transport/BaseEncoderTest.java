/*
 * Checks BaseEncoder.writeUpdate through a subclass that records the field list given to
 * encodeUpdate and can report a full frame. Fields follow the order of the given field names, not
 * the map's order. A present value becomes its wire bytes, a name mapped to null becomes the
 * NULL_VALUE marker and a name absent from the map becomes UNCHANGED. When there is no room,
 * writeUpdate returns false, and the log shows one flush between two encodes.
 */
package com.soldanor.transport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.buffer.ByteBuilder;
import com.soldanor.buffer.CodecTables;
import com.soldanor.buffer.StringBytes;
import com.soldanor.transport.request.SubscriptionRequest;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class BaseEncoderTest {

    /** An encoder that records the field values handed to it and whether the frame took them. */
    private static final class RecordingEncoder extends BaseEncoder {
        ArrayList<CodecTables> fields;
        /**
         * Returned by hasRoom; tests set it to false to make writeUpdate meet a full frame.
         */
        boolean room = true;
        final List<String> calls = new ArrayList<>();

        @Override
        protected void encodeItemUpdate(SubscriptionRequest request, ArrayList<CodecTables> fields, boolean secure, int subId) {
        }

        @Override
        protected void encodeUpdate(SubscriptionRequest request, ArrayList<CodecTables> fields, boolean secure) {
            this.fields = fields;
            calls.add("encode " + secure);
        }

        @Override
        protected void encodeReconfigure(SubscriptionRequest request) {
        }

        @Override
        protected void encodeStop(SubscriptionRequest request) {
        }

        @Override
        protected boolean hasRoom() {
            return room;
        }

        /**
         * Logs each flush, so the test can see where it falls between the encodes.
         */
        @Override
        protected int flushPayload() {
            calls.add("flush");
            return 0;
        }

        @Override
        protected void appendPacket(Packet packet) {
        }

        @Override
        protected void appendFrame(Frame frame) {
        }

        @Override
        public ByteBuilder getBuffer() {
            return null;
        }

        @Override
        public long getEncodedLength() {
            return 0;
        }
    }

    @Test
    void anUpdateIsEncodedInTheTablesFieldOrderWithTheDispatchedTextAsItsBytes() {
        RecordingEncoder encoder = new RecordingEncoder();
        // The LinkedHashMap keeps "b" before "a", so the asserts show that the result follows the
        // names array instead.
        Map<String, CodecTables> values = new LinkedHashMap<>();
        values.put("b", null);
        values.put("a", new StringBytes("x|\u00e9", null));
        SubscriptionRequest request = new SubscriptionRequest("1", null, "2", null);

        assertTrue(encoder.writeUpdate(request, values, new String[] {"a", "b", "c"}));
        CodecTables a = encoder.fields.get(0);
        assertEquals("x\\u007C\\u00E9", new String(a.getBytes(), StandardCharsets.US_ASCII));
        assertEquals("x|\u00e9", new String(a.toBytes(), StandardCharsets.UTF_8));
        assertSame(Markers.NULL_VALUE, encoder.fields.get(1));
        assertSame(Markers.UNCHANGED, encoder.fields.get(2));
        // An empty string converts to zero wire bytes rather than to a marker.
        assertEquals(0, BaseEncoder.toWire(new StringBytes("", null)).getBytes().length);

        encoder.room = false;
        assertFalse(encoder.writeUpdate(request, values, new String[] {"a"}));
        assertEquals(List.of("encode false", "flush", "encode false"), encoder.calls);
    }
}
