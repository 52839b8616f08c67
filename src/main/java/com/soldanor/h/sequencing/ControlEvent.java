package com.soldanor.h.sequencing;

/**
 * An event handed to a session's control listener, or sent to a session after a delay.
 */
public interface ControlEvent {
}
