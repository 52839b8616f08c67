package com.soldanor.init;

/**
 * Holds the guard that callers branch on; it stays null unless something sets it.
 * The callers reach the one field under several names.
 */
public class GuardUtil {

    private static int[] guard;

    public static int[] getGuard() {
        return guard;
    }

    public static int[] getGuardState() {
        return guard;
    }

    public static int[] currentGuard() {
        return guard;
    }

    public static int[] state() {
        return guard;
    }

    public static int[] getState() {
        return guard;
    }

    public static void setGuard(int[] values) {
        guard = values;
    }

    public static void setGuardValues(int[] values) {
        guard = values;
    }

    public static void touch(int[] values) {
        guard = values;
    }
}
