package com.soldanor.items.model;

import com.soldanor.adapters.binding.Context;
import com.soldanor.subscription2.ProviderChecks;

/**
 * A session's user as its subscriptions see it: the adapter set they are resolved in and the
 * checks the metadata provider makes.
 */
public interface Subscriber extends ProviderChecks {

    Context getContext();
}
