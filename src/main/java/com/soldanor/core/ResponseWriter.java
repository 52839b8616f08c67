package com.soldanor.core;

/**
 * Where a batch of requests writes the answers it gathers.
 */
public interface ResponseWriter {
}
