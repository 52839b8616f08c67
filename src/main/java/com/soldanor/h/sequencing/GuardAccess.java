package com.soldanor.h.sequencing;

/**
 * The way a guard is entered by its owner's callers.
 */
public interface GuardAccess {
}
