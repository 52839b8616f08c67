package com.soldanor.protocol.http;

import com.soldanor.util.TextLine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The values a request carries besides its fields, and whether its response headers are set under API control.
 */
public class RequestContext {

    private final Map<String, TextLine> values = new ConcurrentHashMap<>();
    private volatile boolean apiControlled;

    public TextLine get(String name) {
        return values.get(name);
    }

    public void put(String name, TextLine value) {
        values.put(name, value);
    }

    public void setApiControlled() {
        apiControlled = true;
    }
}
