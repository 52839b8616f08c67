/*
 * ValueSource that answers each key with the wrapped map's entry and prints as that map.
 */
package com.soldanor.dispatch;

import java.util.Map;

final class MapLookup implements ValueSource {
    final Map map;

    MapLookup(Map map) {
        this.map = map;
    }

    @Override
    public Object getValue(String key) {
        return this.map.get(key);
    }

    @Override
    public String toString() {
        return this.map.toString();
    }
}
