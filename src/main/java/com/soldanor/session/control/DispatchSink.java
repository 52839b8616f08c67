/*
 * Receiver for dispatch results. State, identifiers, name, error text and item lists arrive
 * through setters, while update pushes item data and may fail with ControlException.
 */
package com.soldanor.session.control;

import com.soldanor.subscription.UpdateData;

import java.util.List;

public interface DispatchSink {
    void setState(String stateHash);
    void setId(String sessionId, String value);
    void setName(String sessionName);
    void setError(String errorMessage);
    void setItems(List<String> dataList);
    void update(com.soldanor.f.ItemManager itemManager, UpdateData updateData) throws ControlException;
}
