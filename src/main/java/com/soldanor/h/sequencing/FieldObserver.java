package com.soldanor.h.sequencing;

/**
 * An observer of the values that a subscription field takes.
 */
public interface FieldObserver {
}
