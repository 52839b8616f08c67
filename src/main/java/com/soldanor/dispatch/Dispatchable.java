package com.soldanor.dispatch;

/**
 * A handler whose methods marked {@link Dispatched} are called by the request dispatcher.
 */
public abstract class Dispatchable {
}
