package com.soldanor.buffer;

/**
 * Where a value's text came from.
 */
public interface TextSource {

    String text();
}
