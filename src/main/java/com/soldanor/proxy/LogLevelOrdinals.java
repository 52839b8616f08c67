/*
 * Maps each Logger.LogLevel ordinal to a fixed rank from 1 (ERROR) to 5 (DEBUG), so ranks hold
 * whatever order the enum declares; unlisted slots stay 0.
 */
package com.soldanor.proxy;

import com.github.markusbernhardt.proxy.util.Logger;

class LogLevelOrdinals
{
    static final int[] ordinals = new int[Logger.LogLevel.values().length];
    static
    {
        // Each level has its own try, so a missing constant skips only its own entry.
        try {
            ordinals[Logger.LogLevel.ERROR.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            ordinals[Logger.LogLevel.WARNING.ordinal()] = 2;
        } catch (NoSuchFieldError ignore) {}
        try {
            ordinals[Logger.LogLevel.INFO.ordinal()] = 3;
        } catch (NoSuchFieldError ignore) {}
        try {
            ordinals[Logger.LogLevel.TRACE.ordinal()] = 4;
        } catch (NoSuchFieldError ignore) {}
        try {
            ordinals[Logger.LogLevel.DEBUG.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
    }
}
