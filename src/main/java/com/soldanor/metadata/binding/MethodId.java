package com.soldanor.metadata.binding;

/**
 * The provider methods that are bound by reflection, with their names and compatibility modes.
 */
public enum MethodId {
    NOTIFY_USER("notifyUser", CompatMode.OLD_VERSION);

    private final String methodName;
    private final CompatMode compat;

    MethodId(String methodName, CompatMode compat) {
        this.methodName = methodName;
        this.compat = compat;
    }

    public static int indexOf(MethodId id) {
        return id.ordinal();
    }

    public static String nameOf(MethodId id) {
        return id.methodName;
    }

    public static CompatMode compatOf(MethodId id) {
        return id.compat;
    }
}
