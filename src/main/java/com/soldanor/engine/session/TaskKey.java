package com.soldanor.engine.session;

/**
 * The key under which a scheduler keeps one bound task; keys are equal only to themselves.
 */
public final class TaskKey {
}
