package com.soldanor.h.sequencing;

/**
 * The object whose state a guard protects.
 */
public interface GuardOwner {
}
