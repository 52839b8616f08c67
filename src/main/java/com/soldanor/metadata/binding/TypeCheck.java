package com.soldanor.metadata.binding;

/**
 * Tells the adapter sets that run in the server from the ones served through an extension.
 */
public final class TypeCheck {

    public static final String REMOTE = "remote";

    private TypeCheck() {
    }

    public static boolean isLocal(String type) {
        return type == null || !type.equalsIgnoreCase(REMOTE);
    }
}
