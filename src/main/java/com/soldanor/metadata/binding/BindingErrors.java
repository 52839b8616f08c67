package com.soldanor.metadata.binding;

/**
 * What binding a provider can fail with, and the name that stands for every item.
 */
public final class BindingErrors {

    /** The item name that selects all the items of a type. */
    public static final String ANY = "*";

    private BindingErrors() {
    }

    /**
     * A provider does not implement a method of {@link ProviderSpec} in a form that can be bound.
     */
    public static class Fault extends Exception {

        public Fault(String message) {
            super(message);
        }
    }
}
