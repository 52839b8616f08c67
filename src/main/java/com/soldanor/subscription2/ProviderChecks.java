package com.soldanor.subscription2;

import com.soldanor.metadata.binding.ProviderBinding;

/**
 * The user a table is subscribed for, with the metadata provider that checks the subscription.
 */
public interface ProviderChecks {

    boolean allowsRawMode();

    ProviderBinding getProvider();

    Object getUser();
}
