package com.soldanor.metadata.binding;

import com.soldanor.interfaces.metadata.AccessException;
import com.soldanor.interfaces.metadata.CreditsException;

import java.util.Map;

/**
 * The newer forms of the metadata provider methods that a provider may implement beside the
 * ones {@code MetadataProvider} declares.
 */
public interface ProviderSpec {

    /** Checks a user with the headers of the request that opens the session. */
    @ProviderMethod(methodId = MethodId.NOTIFY_USER)
    void notifyUser(String user, String password, Map httpHeaders) throws AccessException, CreditsException;
}
