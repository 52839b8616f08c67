/*
 * Builds a CreateRequest from a POST whose query, form body and headers each supply values, and
 * checks where each credential and setting is taken from.
 */
package com.soldanor.session.control2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.soldanor.engine.auth.Credentials;
import com.soldanor.protocol.RequestLine;
import com.soldanor.protocol.http.body.HttpRequest;
import com.soldanor.subscription.CreateRequest;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The request that opens a session, as the entry reads it from a create request. */
class SessionRequestsTest {

    @Test
    void aCreateRequestIsReadFromTheQueryTheFormAndTheHeaders() {
        // User and adapter set come from the query, whose user wins over the one in the body; the
        // password appears only in the body and is percent-decoded, and previousSessionId is read
        // from the body as well.
        HttpRequest http = new HttpRequest(new RequestLine("POST", "/session?user=ann&adapterSet=DEMO", "HTTP/1.1"),
            Map.of("User-Agent", "client 1.0"), "password=s%26cret&user=bob&previousSessionId=S1", "127.0.0.1:5000",
            null, null);
        CreateRequest create = SessionRequests.createRequest(http);

        Credentials credentials = create.getConnectionInfo().getCredentials();
        assertEquals(List.of("ann", "s&cret", "DEMO"),
            List.of(credentials.getUser(), credentials.getPassword(), credentials.getAdapterSet()));
        assertNull(credentials.getLabel());
        assertEquals("HTTP/1.1", create.getConnectionInfo().getProtocol());
        // Header names are looked up in lower case, so "User-Agent" is found as "user-agent".
        assertEquals("client 1.0", create.getConnectionInfo().getHeaders().get("user-agent"));
        assertEquals("S1", create.getPreviousSessionId().asString());
    }
}
