package com.soldanor.logging;

import com.soldanor.adapters.metadata.LiteralBasedProvider;
import com.soldanor.interfaces.metadata.AccessException;

/**
 * The metadata provider of the built-in monitoring adapter set: it lets users in only when
 * monitoring is enabled.
 */
public class LoggingMetadataProvider extends LiteralBasedProvider {

    @Override
    public void notifyUser(String user, String password) throws AccessException {
        if (!LogDispatcher.isEnabled()) {
            throw new AccessDeniedException("Monitoring is not enabled");
        }
    }
}
