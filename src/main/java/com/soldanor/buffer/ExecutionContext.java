package com.soldanor.buffer;

/**
 * Where the work runs whose errors an {@link ErrorHandler} is told of.
 */
public interface ExecutionContext {
}
