package com.soldanor.protocol;

import com.soldanor.init.GuardUtil;

/**
 * Holds the guards that the request handlers branch on; null unless something sets them.
 */
public class GuardRegistry {

    private static GuardUtil[] guards;

    public static GuardUtil[] snapshot() {
        return guards;
    }
}
