package com.soldanor.buffer;

/**
 * What an {@link AbstractErrorReporter} reports the failures of.
 */
public interface ErrorSource {
}
