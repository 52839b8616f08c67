package com.soldanor.util;

/**
 * Turns a text into a value, or fails with the exception of its kind.
 */
public interface Resolver<T, E extends Exception> {

    T resolve(String text) throws E;
}
