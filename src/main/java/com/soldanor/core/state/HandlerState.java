package com.soldanor.core.state;

/**
 * The state of a session's stream handler.
 */
public interface HandlerState {

    boolean isActive();

    boolean isReady();
}
