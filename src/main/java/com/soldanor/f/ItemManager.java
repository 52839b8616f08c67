package com.soldanor.f;

/**
 * The item manager that a dispatch sink updates for, in {@link com.soldanor.session.control.DispatchSink#update}.
 */
public interface ItemManager {
}
