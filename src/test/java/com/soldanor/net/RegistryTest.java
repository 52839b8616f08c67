/*
 * Checks that Registry returns the same instance of a class on each call until put replaces it.
 * getInstance throws IllegalStateException for Integer, a class without a no-argument constructor.
 */
package com.soldanor.net;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RegistryTest {

    @Test
    void registryKeepsOneInstancePerClass() {
        StringBuilder first = Registry.getInstance(StringBuilder.class);
        assertSame(first, Registry.getInstance(StringBuilder.class));
        StringBuilder put = new StringBuilder("put");
        Registry.put(StringBuilder.class, put);
        assertSame(put, Registry.getInstance(StringBuilder.class));
        assertThrows(IllegalStateException.class, () -> Registry.getInstance(Integer.class));
    }
}
