package com.soldanor.buffer;

/**
 * Is told the outcome of a {@link FailableResult}: its failure, or its value and tag.
 */
public interface Listener {

    void onResult(Exception failure, Object value, Object tag);
}
