/*
 * Checks StringCodec.decode: escapes are read as UTF-8 bytes while '+' stays a plus, a short or
 * non-hex escape throws FormatException, and bytes that form no UTF-8 text throw
 * EncodingException.
 */
package com.soldanor.init;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StringCodecTest {

    @Test
    void decodesPercentEscapesOfUtf8() throws Exception {
        assertEquals("a bé+", StringCodec.decode("a%20b%C3%A9+"));
        assertEquals("plain", StringCodec.decode("plain"));
        assertThrows(FormatException.class, () -> StringCodec.decode("a%2"));
        assertThrows(FormatException.class, () -> StringCodec.decode("%zz"));
        assertThrows(EncodingException.class, () -> StringCodec.decode("%FF"));
    }
}
