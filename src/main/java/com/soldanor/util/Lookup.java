package com.soldanor.util;

/**
 * A {@link LookupFunction} that a {@link TextLine} is resolved through.
 */
public interface Lookup<T> extends LookupFunction<T> {
}
