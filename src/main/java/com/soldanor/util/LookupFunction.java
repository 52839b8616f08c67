package com.soldanor.util;

/**
 * Looks a value up by its name; returns null when there is none.
 */
public interface LookupFunction<T> {

    T lookup(String key);
}
