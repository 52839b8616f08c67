package com.soldanor.protocol.http.body;

import com.soldanor.protocol.SessionException;

/**
 * The state of a session as a request gives it: the binding it refers to.
 */
public class SessionState {

    private final boolean create;
    private Object binding;

    /** Creates an empty state; a state that may create no session needs a request bound to one. */
    public SessionState(boolean create) {
        this.create = create;
    }

    /**
     * Loads the state from the request; a binding the request does not hold is refused, or
     * dropped when the load is lenient.
     */
    public void load(HttpRequest request, boolean lenient) throws InvalidValueException, SessionException {
        Object requested = request.getBinding();
        if (requested != null && !request.isBound()) {
            if (!lenient) {
                throw new InvalidValueException("Session binding not valid for " + request.getDescription());
            }
            requested = null;
        }
        if (requested == null && !create) {
            throw new SessionException("No session for " + request.getDescription());
        }
        binding = requested;
    }
}
