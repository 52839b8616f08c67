package com.soldanor.adapters.binding;

import com.soldanor.metadata.binding.Schema;

/**
 * A data adapter resolved in an adapter set.
 */
public class DataSet extends Schema {

    public final Context context;

    public DataSet(Context context, String name) {
        super(name);
        this.context = context;
    }
}
