package com.soldanor.metadata.binding.loader;

import java.util.ArrayList;
import java.util.List;

/**
 * The providers that a load creates together once their configuration has been read.
 */
public class Batch {

    /** A provider to be created. */
    interface Pending {
        void create() throws ItemException;
    }

    private final List<Pending> pending = new ArrayList<>();

    void add(Pending item) {
        pending.add(item);
    }

    public void commit() throws ItemException {
        for (Pending item : pending) {
            item.create();
        }
        pending.clear();
    }
}
