package com.soldanor.adapters.binding;

import com.soldanor.metadata.binding.Schema;
import com.soldanor.metadata.binding.loader.DataCallback;

/**
 * A data adapter resolved in an adapter set, with the loaded provider that serves it.
 */
public class DataSet extends Schema {

    public final Context context;
    public final DataCallback provider;

    public DataSet(Context context, String name, DataCallback provider) {
        super(name);
        this.context = context;
        this.provider = provider;
    }
}
