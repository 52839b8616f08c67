package com.soldanor.protocol.http.body;

import com.soldanor.http.body.Headers;
import com.soldanor.util.TextLine;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A field of a request, whose text may hold {@code name=value} parts separated by {@code ;}.
 */
public class Field {

    private final TextLine text;

    public Field(TextLine text) {
        this.text = text;
    }

    public TextLine getText() {
        return text;
    }

    public boolean matches(String value) {
        return text.toString().trim().equalsIgnoreCase(value);
    }

    /** Returns the named part; the part without a name is found under the empty name. */
    public HeaderValue getPart(String name) {
        for (String part : text.toString().split(";")) {
            int eq = part.indexOf('=');
            String key = eq < 0 ? "" : part.substring(0, eq).trim();
            if (key.equals(name)) {
                return new HeaderValue(eq < 0 ? part : part.substring(eq + 1));
            }
        }
        return null;
    }

    /** Reads the parts as a block of entries; a dotted name places an entry in another. */
    public Entry toEntry() {
        Map<String, Map<String, Entry>> nested = new LinkedHashMap<>();
        Map<String, TextLine> values = new LinkedHashMap<>();
        for (String part : text.toString().split(";")) {
            int eq = part.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = part.substring(0, eq).trim();
            TextLine value = TextLine.of(part.substring(eq + 1).trim());
            int dot = key.indexOf('.');
            if (dot < 0) {
                values.put(key, value);
                nested.putIfAbsent(key, new LinkedHashMap<>());
            } else {
                nested.computeIfAbsent(key.substring(0, dot), k -> new LinkedHashMap<>())
                        .put(key.substring(dot + 1), new Entry(value, Map.of()));
            }
        }
        Map<String, Entry> entries = new LinkedHashMap<>();
        nested.forEach((key, inner) -> entries.put(key, new Entry(values.get(key), inner)));
        return new Entry(null, entries);
    }

    /** Reads the comma-separated values as headers. */
    public Headers toHeaders() {
        Headers headers = new Headers();
        for (String value : text.toString().split(",")) {
            if (!value.trim().isEmpty()) {
                headers.add(TextLine.of(value.trim()));
            }
        }
        return headers;
    }
}
