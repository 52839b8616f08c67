package com.soldanor.core.scheduling;

/**
 * One of the two thread budgets that the bounded pools are built against.
 */
public final class ThreadBudget {

    private static final ThreadBudget PRIMARY = new ThreadBudget();
    private static final ThreadBudget SECONDARY = new ThreadBudget();

    private ThreadBudget() {
    }

    public static ThreadBudget primary() {
        return PRIMARY;
    }

    public static ThreadBudget secondary() {
        return SECONDARY;
    }
}
