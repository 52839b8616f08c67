package com.soldanor.interfaces.metadata;

import java.util.Map;

/**
 * The metadata provider of an adapter set: it is initialised with its parameters, checks users
 * and the sessions they open, and tells the server the items of a group and the fields of a schema.
 */
public interface MetadataProvider {

    void init(Map params, String configFile) throws MetadataProviderException;

    void notifyUser(String user, String password) throws AccessException, CreditsException;

    /** Lets a session of the user open, or refuses it; a conflict names the open session it conflicts with. */
    void notifyNewSession(String user, String sessionId, Map clientContext)
            throws CreditsException, NotificationException;

    String[] getItems(String user, String sessionId, String group) throws ItemsException;

    String[] getSchema(String user, String sessionId, String group, String schema)
            throws ItemsException, SchemaException;
}
