package com.soldanor.protocol;

import java.util.Map;

/**
 * Reads protocol settings given as name/value text pairs.
 */
public class ConfigReader {

    private final Map<String, String> values;

    public ConfigReader(Map<String, String> values) {
        this.values = values;
    }

    /** Returns the flag set under the name, or null when it is not set. */
    public Boolean getBoolean(String name) {
        String value = values.get(name);
        return value == null ? null : Boolean.valueOf(value.trim());
    }
}
