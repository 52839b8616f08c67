package com.soldanor.kernel;

import com.soldanor.kext.KextServices;

/**
 * Holds the installed extension's services; null when no extension is installed.
 */
public final class KextRuntime {

    public static KextServices current;

    private KextRuntime() {
    }
}
