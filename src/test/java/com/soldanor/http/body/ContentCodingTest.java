/*
 * Checks content coding support: header values are matched by comma-separated token in any case, a
 * stream inflates deflate bodies and frees its Inflater on close, and charsets are looked up by
 * name.
 */
package com.soldanor.http.body;

import static org.junit.jupiter.api.Assertions.*;

import com.soldanor.util.TextLine;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.junit.jupiter.api.Test;

class ContentCodingTest {

    @Test
    void codingsAreMatchedByTokenInAnyCase() {
        Headers headers = new Headers();
        assertTrue(headers.isEmpty());
        // Tokens are split at commas with the spaces trimmed, so "GZip , br" yields gzip and br.
        headers.add(TextLine.of("GZip , br"));
        headers.add(TextLine.of("x-custom"));
        assertTrue(headers.hasEncoding("gzip"));
        assertTrue(headers.hasEncoding("br"));
        assertTrue(headers.hasEncoding("X-CUSTOM"));
        // "custom" is only part of a token, so hasEncoding says no, while containsText finds it as
        // a substring.
        assertFalse(headers.hasEncoding("custom"));
        assertFalse(headers.hasEncoding("deflate"));
        assertTrue(headers.containsText("cust"));
        // The value joins the added lines with ", " and keeps their original text.
        assertEquals("GZip , br, x-custom", headers.getValue().toString());
    }

    @Test
    void deflateBodiesAreInflatedAndTheInflaterFreed() throws IOException {
        byte[] body = "a body that is deflated, a body that is deflated".getBytes(StandardCharsets.UTF_8);
        Deflater deflater = new Deflater();
        deflater.setInput(body);
        deflater.finish();
        byte[] packed = new byte[256];
        int length = deflater.deflate(packed);
        deflater.end();

        Inflater inflater = new Inflater();
        try (InflatingStream in = new InflatingStream(null, new ByteArrayInputStream(packed, 0, length), inflater, length)) {
            assertArrayEquals(body, in.readAllBytes());
        }
        // The inflater was ended when the stream closed, so using it again throws
        // NullPointerException.
        assertThrows(NullPointerException.class, () -> inflater.inflate(new byte[1]));

        // Plain bytes are not a deflate stream, so reading them fails with IOException.
        try (InflatingStream in = new InflatingStream(null, new ByteArrayInputStream(body), new Inflater(), 16)) {
            assertThrows(IOException.class, in::readAllBytes);
        }
    }

    @Test
    void charsetsAreFoundByNameOrNotAtAll() {
        CharsetFactory charsets = new CharsetFactory();
        assertEquals(StandardCharsets.UTF_16BE, TextLine.of("utf-16be").resolve(charsets));
        // An unknown name and an illegal name both give null instead of throwing.
        assertNull(charsets.lookup("no-such-charset"));
        assertNull(charsets.lookup("bad name!"));
    }
}
