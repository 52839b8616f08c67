package com.soldanor.h;

/**
 * Data that a session control is given to attach to its session.
 */
public interface SessionData {
}
