/*
 * Unit tests that pin down TextLine behaviour: decimal and bounded-token parsing, splitting and
 * cursors over byte slices, conversion through resolvers and lookups, content-based equality, and
 * small string helpers. Each test builds lines through the static factories and checks results
 * directly.
 */
package com.soldanor.util;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.soldanor.text.Cursor;
import org.junit.jupiter.api.Test;

class TextLineTest {

    /**
     * Drains the cursor, flattening each piece to a String so whole splits compare as lists.
     */
    private static List<String> pieces(Cursor cursor) {
        List<String> list = new ArrayList<>();
        while (cursor.hasNext()) {
            list.add(cursor.next().flatten().asString());
        }
        return list;
    }

    @Test
    void toIntReadsDecimalsAndRejectsTheRest() throws ParseError {
        assertEquals(8080, TextLine.of("8080").toInt());
        assertThrows(ParseError.class, () -> TextLine.of("80x").toInt());
        assertThrows(ParseError.class, () -> TextLine.EMPTY.toInt());
        // Eleven digits exceed the int range, so overflow is reported as ParseError.
        assertThrows(ParseError.class, () -> TextLine.of("99999999999").toInt());
        assertEquals("abc", TextLine.of("abc").readToken(3));
        // The argument caps token length: three characters pass, four throw.
        assertThrows(ParseError.class, () -> TextLine.of("abcd").readToken(3));
    }

    @Test
    void splitKeepsEmptyPiecesAndCursorSkipsThem() {
        byte[] bytes = "xPROXY TCP4  1.2.3.4\r\n".getBytes(StandardCharsets.US_ASCII);
        TextLine line = TextLine.of(bytes, 1, bytes.length - 3, StandardCharsets.US_ASCII);
        // The double space yields an empty piece between "TCP4" and the address.
        assertEquals(List.of("PROXY", "TCP4", "", "1.2.3.4"), pieces(line.split(" ")));
        assertFalse(TextLine.EMPTY.split(" ").hasNext());
        // Unlike split, cursorFor drops the empty pieces from leading, trailing and repeated
        // spaces.
        assertEquals(List.of("a", "b"), pieces(TextLine.of("  a  b ").cursorFor(' ')));
    }

    @Test
    void convertsThroughResolversAndLookups() throws UnknownHostException {
        assertEquals(InetAddress.getByName("127.0.0.1"),
                TextLine.of("127.0.0.1").convert((JoinResolver<InetAddress, UnknownHostException>) InetAddress::getByName));
        Resolver<Object, UnknownHostException> failing = text -> {
            throw new UnknownHostException(text);
        };
        assertThrows(UnknownHostException.class, () -> TextLine.of("nowhere").convert(failing));
        // Null for an empty key, so resolving EMPTY returns null.
        Lookup<Integer> lengths = key -> key.isEmpty() ? null : key.length();
        assertEquals(3, TextLine.of("abc").resolve(lengths));
        assertNull(TextLine.EMPTY.resolve(lengths));
    }

    @Test
    void equalityIsByContentAndHelpersAreNullSafe() {
        char[] chars = "-GET-".toCharArray();
        assertEquals(TextLine.of("GET"), TextLine.of(chars, 1, 3));
        assertEquals(TextLine.of("GET").hashCode(), TextLine.of(chars, 1, 3).hashCode());
        assertNotSame(TextLine.NONE, TextLine.EMPTY);
        // Text over the limit is cut to three characters and gets "..." appended.
        assertEquals("abc...", TextLine.of("abcdef").abbreviate(3));
        assertEquals("abc", TextLine.of("abc").abbreviate(3));
        assertNull(TextLine.shortString(null, 3));
        assertNull(TextLine.toNullableString(null));
        assertTrue(TextLine.of("text/html").contains("text"));
        // "text/html" matches "text" but not "html", so contains is not a plain substring search.
        assertFalse(TextLine.of("text/html").contains("html"));
        assertEquals("GET /a", TextLine.of("GET").appendText(" ").append(TextLine.of("/a")).asString());
    }
}
