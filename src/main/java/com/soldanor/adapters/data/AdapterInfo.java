package com.soldanor.adapters.data;

import java.util.Map;

/**
 * What a data adapter tells the sessions that reach it: its parameters, and whether its items
 * are scoped to the session, so that they close with it.
 */
public class AdapterInfo {

    private final Map<String, String> parameters;
    private final boolean scoped;

    public AdapterInfo(Map<String, String> parameters, boolean scoped) {
        this.parameters = parameters;
        this.scoped = scoped;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public boolean isScoped() {
        return scoped;
    }
}
