/*
 * Checks that a RequestHandlerBase over a SessionHandler answers a "bind" request by writing each
 * session setting as a name=value line ending in CRLF, in map order, through a UTF-8 writer, and
 * that process returns null.
 */
package com.soldanor.protocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.soldanor.dispatch.CollectorInfo;
import com.soldanor.session.HandlingContext;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RequestHandlerBaseTest {

    @Test
    void requestIsAnsweredWithTheSessionSettingsInTheResponseCharset() throws Exception {
        // A LinkedHashMap keeps insertion order, which the expected response text depends on. The
        // accented value checks that non-ASCII text reaches the stream in the response charset.
        Map<String, String> settings = new LinkedHashMap<>();
        settings.put("name", "d\u00e9j\u00e0");
        settings.put("limit", "10");
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        RequestHandlerBase handler = new RequestHandlerBase(new SessionHandler(settings)) { };

        assertNull(handler.process(new HandlingContext(new ByteStreamWriter(response, StandardCharsets.UTF_8)), new CollectorInfo("bind")));
        assertEquals("name=d\u00e9j\u00e0\r\nlimit=10\r\n", response.toString(StandardCharsets.UTF_8));
    }
}
