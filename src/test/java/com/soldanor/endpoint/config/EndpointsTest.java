/*
 * Checks URL parsing from configuration text, and an endpoint pair that accepts a remote address
 * only when both its addresses are set and the remote is not empty.
 */
package com.soldanor.endpoint.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.util.TextLine;

import java.net.MalformedURLException;
import java.net.URL;

import org.junit.jupiter.api.Test;

class EndpointsTest {

    @Test
    void configuredUrlsAreParsedAndTheEndpointPairAcceptsItsSecondary() throws Exception {
        URL url = TextLine.of("http://127.0.0.1:8080/path").convert(new UrlParser());
        // The primary is the URL's host and the secondary is the same address, so the pair is
        // complete.
        Endpoints endpoints = new Endpoints(url.getHost(), "127.0.0.1");

        assertEquals(8080, url.getPort());
        assertTrue(endpoints.isComplete());
        assertTrue(endpoints.accepts("127.0.0.1"));
        assertFalse(endpoints.accepts("127.0.0.2"));
        // Text without a scheme fails with MalformedURLException.
        assertThrows(MalformedURLException.class, () -> TextLine.of("nowhere").convert(new UrlParser()));
    }

    @Test
    void anIncompletePairOrAnEmptyRemoteIsRefused() {
        // With no secondary the pair accepts nothing, not even its own primary.
        assertFalse(new Endpoints("primary", null).accepts("primary"));
        assertFalse(new Endpoints(null, "x").isComplete());
        // The EMPTY pair refuses everything, and null or empty remotes are refused by any pair.
        assertFalse(Endpoints.EMPTY.accepts(""));
        assertFalse(new Endpoints("a", "b").accepts(null));
        assertFalse(new Endpoints("a", "b").accepts(""));
    }
}
