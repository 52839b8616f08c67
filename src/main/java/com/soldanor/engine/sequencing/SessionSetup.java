package com.soldanor.engine.sequencing;

import com.soldanor.engine.auth.Credentials;
import com.soldanor.init.Logger;
import com.soldanor.subscription.CreateRequest;

/**
 * What a session is opened with: the client's request, its credentials, how it streams and its log.
 */
public class SessionSetup {

    public final CreateRequest request;
    public final Credentials credentials;
    public final boolean streaming;
    public final Logger log;

    public SessionSetup(CreateRequest request, Credentials credentials, boolean streaming, Logger log) {
        this.request = request;
        this.credentials = credentials;
        this.streaming = streaming;
        this.log = log;
    }
}
