package com.soldanor.session.control2;

/**
 * A session stream set up to be resumed on a new connection, with the request that streams it.
 */
class PreparedStream {

    private final RequestParams params;

    PreparedStream(RequestParams params) {
        this.params = params;
    }

    SessionStream target() {
        return params.getStream();
    }

    RequestParams params() {
        return params;
    }
}
