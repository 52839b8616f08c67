package com.soldanor.metadata;

/**
 * The context in which the server loads its adapter sets.
 */
public class StreamingContext {
}
