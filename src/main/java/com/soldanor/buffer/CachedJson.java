package com.soldanor.buffer;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * A JSON text kept with its bytes and, once parsed, its tree or the failure of the parse.
 */
public abstract class CachedJson {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    protected final String text;
    protected byte[] bytes;
    protected JsonNode node;
    protected Throwable failure;

    protected CachedJson(String text) {
        this.text = text;
    }

    /** Parses {@code json}, keeping the tree, or the failure when it is not valid JSON. */
    protected void parse(String json) {
        try {
            node = MAPPER.readTree(json);
        } catch (JsonProcessingException | RuntimeException e) {
            failure = e;
        }
    }

    public byte[] copyBytes() {
        return bytes.clone();
    }

    public abstract byte[] getBytes();

    public abstract JsonNode toJsonNode() throws JsonProcessingException;

    @Override
    public String toString() {
        return text;
    }
}
