package com.soldanor.buffer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class WireTextTest {

    private static String ascii(byte[] bytes) {
        return new String(bytes, StandardCharsets.US_ASCII);
    }

    @Test
    void valueTextIsEscapedForThePipeProtocol() {
        StringBytes value = new StringBytes("a|b'c\\d\u00e9\u20ac\n", () -> "source");

        assertEquals("a\\u007Cb\\u0027c\\u005Cd\\u00E9\\u20AC\\u000A", ascii(value.encodedBytes()));
        assertSame(value.encodedBytes(), value.encodedBytes());
        assertEquals("source", value.sourceText());
        assertEquals(new StringBytes("a|b'c\\d\u00e9\u20ac\n", null), value);
        assertNotEquals(new StringBytes("a", null), value);
    }

    @Test
    void leadingReservedCharIsDoubledOnlyWhenAsked() {
        assertEquals("$$a", ascii(Codec.encode("$a", true)));
        assertEquals("##", ascii(Codec.encode("#", true)));
        assertEquals("$a", ascii(Codec.encode("$a", false)));
        assertEquals("a$", ascii(Codec.encode("a$", true)));
        assertEquals("", ascii(Codec.encode("", true)));
    }

    @Test
    void bytesAreEscapedAndLeftAsTheyAreWhenNothingNeedsIt() {
        byte[] plain = "plain text".getBytes(StandardCharsets.US_ASCII);
        assertSame(plain, Escaper.escape(plain));

        byte[] latin = {'x', (byte) 0xE9, 0x01, '|'};
        assertEquals("x\\u00E9\\u0001\\u007C", ascii(Escaper.escape(latin)));
        assertEquals("$$", ascii(Escaper.escape(new byte[] {'$'})));
        assertEquals("$$\\u0027", ascii(Escaper.escape(new byte[] {'$', '\''})));
    }

    @Test
    void chunksOfCharsAreWrittenInTheSinksCharset() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ChunkSink sink = new ChunkSink(out, StandardCharsets.UTF_8);
        sink.accept("h\u00e9".toCharArray());
        sink.accept("\ud83d\ude00".toCharArray());
        sink.close();
        assertArrayEquals("h\u00e9\ud83d\ude00".getBytes(StandardCharsets.UTF_8), out.toByteArray());

        ByteArrayOutputStream asciiOut = new ByteArrayOutputStream();
        new AsciiWriter(asciiOut).accept("ok\u00e9".toCharArray());
        assertEquals("ok?", asciiOut.toString(StandardCharsets.US_ASCII));
    }
}
