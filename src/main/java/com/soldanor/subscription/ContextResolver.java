/*
 * Each lookup asks the shared MetadataProvider for the data set of a name within the Context fixed
 * at construction, so one resolver always answers for one context.
 */
package com.soldanor.subscription;

import com.soldanor.adapters.binding.Context;
import com.soldanor.adapters.binding.DataSet;
import com.soldanor.adapters.binding.MetadataProvider;
import com.soldanor.util.LookupFunction;

/**
 * Resolves a data adapter name in the adapter set of a subscription.
 */
final class ContextResolver implements LookupFunction<DataSet> {

    final SubscriptionTable table;
    final Context context;

    ContextResolver(SubscriptionTable table, Context context) {
        this.table = table;
        this.context = context;
    }

    @Override
    public DataSet lookup(String name) {
        // Whatever the provider returns, null included, is handed back unchanged.
        return MetadataProvider.getInstance().getDataSet(context, name);
    }
}
