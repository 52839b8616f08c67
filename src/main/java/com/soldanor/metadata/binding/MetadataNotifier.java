package com.soldanor.metadata.binding;

import com.soldanor.interfaces.metadata.CreditsException;
import com.soldanor.interfaces.metadata.NotificationException;

import java.util.Map;

/**
 * Tells the metadata provider of the sessions that open.
 */
public interface MetadataNotifier {

    void notifyNewSession(String mode, String sessionId, Map params)
            throws CreditsException, NotificationException, RequestRefusedException, AdapterFailureException;
}
