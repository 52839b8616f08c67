package com.soldanor.common.session;

/**
 * The session a request came from, as it is told to the metadata provider.
 */
public interface SessionSource {

    String getSessionId();
}
