package com.soldanor.init;

/**
 * Holds the guard that callers branch on; it stays null unless something sets it.
 */
public class GuardUtil {

    private static int[] guard;

    public static int[] getGuard() {
        return guard;
    }
}
