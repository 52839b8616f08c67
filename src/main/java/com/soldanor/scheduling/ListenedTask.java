package com.soldanor.scheduling;

/**
 * A task that a {@link TaskListener} is told of.
 */
public interface ListenedTask {
}
