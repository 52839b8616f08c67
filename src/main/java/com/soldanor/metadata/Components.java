package com.soldanor.metadata;

/**
 * Makes the server's components from their classes, through their public no-argument constructor.
 */
public final class Components {

    private Components() {
    }

    public static <T> T create(Class<T> type) {
        try {
            return type.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName(), e);
        }
    }
}
