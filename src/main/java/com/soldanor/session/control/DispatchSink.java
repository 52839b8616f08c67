package com.soldanor.session.control;

import com.soldanor.subscription.b;

import java.util.List;

public interface DispatchSink {
    void setState(String stateHash);
    void setId(String sessionId, String value);
    void setName(String sessionName);
    void setError(String errorMessage);
    void setItems(List<String> dataList);
    void update(com.soldanor.f.t itemManager, b updateData) throws ControlException;
}
