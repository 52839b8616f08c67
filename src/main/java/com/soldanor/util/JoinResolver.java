package com.soldanor.util;

/**
 * A {@link Resolver} that a {@link TextLine} is converted through.
 */
public interface JoinResolver<T, E extends Exception> extends Resolver<T, E> {
}
