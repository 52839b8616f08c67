package com.soldanor.interfaces.metadata;

import java.util.Map;

/**
 * A metadata provider that needs no initialisation and lets every user and session in; subclasses give the
 * items and the schemas.
 */
public abstract class MetadataProviderAdapter implements MetadataProvider {

    @Override
    public void init(Map params, String configFile) throws MetadataProviderException {
    }

    @Override
    public void notifyUser(String user, String password) throws AccessException, CreditsException {
    }

    /** Checks a user with the headers of the request that opens the session; by default as without them. */
    public void notifyUser(String user, String password, Map httpHeaders) throws AccessException, CreditsException {
        notifyUser(user, password);
    }

    @Override
    public void notifyNewSession(String user, String sessionId, Map clientContext)
            throws CreditsException, NotificationException {
    }
}
