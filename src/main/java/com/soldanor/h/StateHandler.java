package com.soldanor.h;

/**
 * What a session delegate hands on when its session changes state.
 */
public interface StateHandler {
}
