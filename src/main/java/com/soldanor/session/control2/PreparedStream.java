package com.soldanor.session.control2;

/**
 * A session stream set up to be resumed on a new connection.
 */
class PreparedStream {

    private final SessionStream target;

    PreparedStream(SessionStream target) {
        this.target = target;
    }

    SessionStream target() {
        return target;
    }
}
