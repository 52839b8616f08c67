package com.soldanor.metadata.binding.loader;

import com.soldanor.kext.providers.KextAdapterConfInfo;

import java.util.Objects;

/**
 * An entry of the configuration: its id, its type and the provider it names (class and element).
 */
public class ItemDescriptor {

    public final String id;
    public final String type;
    public final KextAdapterConfInfo spec;

    public ItemDescriptor(String id, String type, KextAdapterConfInfo spec) {
        this.id = id;
        this.type = type;
        this.spec = spec;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemDescriptor && Objects.equals(((ItemDescriptor) o).id, id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
