package com.soldanor.h.x;

/**
 * A policy that a session control is checked against.
 */
public interface ControlPolicy {
}
