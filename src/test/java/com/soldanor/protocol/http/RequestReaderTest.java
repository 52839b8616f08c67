/*
 * Tests RequestReader.parseHead and RequestReader.bodyLength. parseHead turns a request head and a
 * client description into an HttpRequest with its path, method, query, headers and description.
 * bodyLength gives Content-Length, -1 for a chunked body and 0 when neither header is present.
 * Malformed heads and a negative length are refused with ProtocolException.
 */
package com.soldanor.protocol.http;

import static org.junit.jupiter.api.Assertions.*;

import com.soldanor.http.body.ProtocolException;
import com.soldanor.protocol.http.body.HttpRequest;

import org.junit.jupiter.api.Test;

class RequestReaderTest {

    @Test
    void aRequestHeadIsReadIntoTheRequestThatItsHandlersSee() throws Exception {
        // The head has no trailing blank line and repeats Accept in two letter cases.
        HttpRequest request = RequestReader.parseHead("POST /session?op=create&x=1 HTTP/1.1\r\nHost: localhost\r\n"
            + "Content-Length: 7\r\nAccept: a\r\naccept: b", "127.0.0.1:40000");

        assertEquals("/session", request.getPath());
        assertEquals("POST", request.getMethod().toString());
        assertEquals("create", request.getText("op").toString());
        // Repeated headers are looked up without regard to case and joined with ", " in their
        // order.
        assertEquals("a, b", request.getHeader("ACCEPT").getMainValue().toString());
        assertEquals("localhost", request.getContext().get("Host").toString());
        assertEquals("POST /session?op=create&x=1 from 127.0.0.1:40000", request.getDescription());
        assertTrue(request.isReusable());
        assertEquals(7, RequestReader.bodyLength(request));

        request.setBody("y=2&x=3");
        // y comes from the body set here, while x keeps the query's "1" even though the body also
        // gives x=3.
        assertEquals("2", request.getField("y").getText().toString());
        assertEquals("1", request.getField("x").getText().toString());
    }

    @Test
    void aHeadThatIsNotHttpIsRefusedAndAChunkedBodyHasNoLength() throws Exception {
        // The first head lacks the HTTP version, and the second has a header line without a colon.
        assertThrows(ProtocolException.class, () -> RequestReader.parseHead("GET /", "client"));
        assertThrows(ProtocolException.class, () -> RequestReader.parseHead("GET / HTTP/1.0\r\nno colon", "client"));
        HttpRequest negative = RequestReader.parseHead("POST / HTTP/1.0\r\nContent-Length: -1", "client");
        assertThrows(ProtocolException.class, () -> RequestReader.bodyLength(negative));

        HttpRequest chunked = RequestReader.parseHead("POST / HTTP/1.0\r\nTransfer-Encoding: Chunked", "client");
        // "Chunked" is matched in any case; a chunked body has no known length, given as -1, and
        // the request is not reusable.
        assertEquals(-1, RequestReader.bodyLength(chunked));
        assertFalse(chunked.isReusable());
        // A GET head with no Content-Length has a body length of 0.
        assertEquals(0, RequestReader.bodyLength(RequestReader.parseHead("GET / HTTP/1.1", "client")));
    }
}
