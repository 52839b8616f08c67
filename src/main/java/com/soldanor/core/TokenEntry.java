package com.soldanor.core;

/**
 * A token with the value it is ranked by.
 */
public class TokenEntry {

    public final String token;
    public final long value;

    public TokenEntry(String token, long value) {
        this.token = token;
        this.value = value;
    }
}
