package com.soldanor.text;

/**
 * Receives a key and stores it; returns what the key held before, if anything.
 */
public interface KeyHandler {

    Object store(String key);
}
