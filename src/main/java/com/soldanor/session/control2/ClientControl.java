package com.soldanor.session.control2;

import com.soldanor.engine.lifecycle.SessionDetails;
import com.soldanor.session.control.BaseControl;
import com.soldanor.session.control.ControlException;
import com.soldanor.subscription.BindRequest;
import com.soldanor.subscription.CreateRequest;

/**
 * The control side of a client's session request: who the client is and the protocol control it gets.
 */
public interface ClientControl {

    void setDetails(SessionDetails details);

    void bind(BindRequest request) throws ControlException;

    ClientInfo getClientInfo();

    BaseControl createControl(CreateRequest request);
}
