package com.soldanor.dispatch;

/**
 * The dispatch settings that the selectors, tasks and counters of this package read: the control
 * flags and trace level (none unless set) and the dispatch mode (by default every entry of a
 * collection is visited).
 */
final class ControlFlags {

    /** Dispatch mode in which loops go over every entry. */
    static final int ALL_ENTRIES = 1;

    private static int flags;
    private static int level;
    private static int mode = ALL_ENTRIES;

    private ControlFlags() {
    }

    static int getFlags() {
        return flags;
    }

    static int level() {
        return level;
    }

    static int mode() {
        return mode;
    }
}
