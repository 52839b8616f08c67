package com.soldanor.session.control2;

import com.soldanor.net.server.Response;
import com.soldanor.session.control.BaseControl;

/**
 * Prepares the response a session's stream is sent in, for the session's protocol control.
 */
class SessionResponder {

    private Response response;
    private BaseControl control;
    private Object options;

    void prepare(Response response, BaseControl control, Object options) {
        this.response = response;
        this.control = control;
        this.options = options;
    }
}
