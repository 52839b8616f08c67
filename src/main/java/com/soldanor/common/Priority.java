package com.soldanor.common;

/**
 * The priority a task is run at.
 */
public enum Priority {
    NORMAL
}
