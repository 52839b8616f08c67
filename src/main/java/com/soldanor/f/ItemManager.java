package com.soldanor.f;

/**
 * The item manager that a dispatch sink updates for (session/control/DispatchSink.update).
 */
public interface ItemManager {
}
