package com.soldanor.scheduling;

/**
 * Tells that a task was cancelled; {@code early} when that happened before its work was pending.
 */
public class CancellationException extends java.util.concurrent.CancellationException {

    public final boolean early;

    public CancellationException(String description, boolean early) {
        super(description);
        this.early = early;
    }
}
