/*
 * Checks that a lazily parsed JSON value builds its tree on demand and keeps it, holds its wire
 * bytes with the pipe escaped, and, for text that is not valid JSON, fails only when the tree is
 * asked for.
 */
package com.soldanor.buffer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;

import com.fasterxml.jackson.core.JsonProcessingException;
import org.junit.jupiter.api.Test;

class LazyJsonNodeTest {

    @Test
    void jsonIsParsedOnceAndKeptWithItsWireBytes() throws Exception {
        LazyJsonNode json = new LazyJsonNode("{\"a\":[1,\"x|y\"]}");

        assertEquals(1, json.toJsonNode().get("a").get(0).asInt());
        assertEquals("x|y", json.toJsonNode().get("a").get(1).asText());
        // The same tree instance comes back on every call, so the text is parsed once and then
        // kept.
        assertSame(json.toJsonNode(), json.toJsonNode());
        assertEquals("{\"a\":[1,\"x\\u007Cy\"]}", new String(json.getBytes(), StandardCharsets.US_ASCII));
        assertSame(json.getBytes(), json.getBytes());
        // getBytes hands out the held array each time, and copyBytes gives a fresh array with
        // equal content.
        assertNotSame(json.getBytes(), json.copyBytes());
        assertArrayEquals(json.getBytes(), json.copyBytes());
    }

    @Test
    void invalidJsonFailsWhenTheTreeIsAskedFor() {
        LazyJsonNode json = new LazyJsonNode("{\"a\":");
        assertThrows(JsonProcessingException.class, json::toJsonNode);
        // A second call throws again, so a failed parse leaves no tree behind.
        assertThrows(JsonProcessingException.class, json::toJsonNode);
        // Invalid text still keeps its bytes, which here have nothing to escape.
        assertEquals("{\"a\":", new String(json.getBytes(), StandardCharsets.US_ASCII));
    }
}
