package com.soldanor.web;

/**
 * Base of the handlers that serve the requests of a web exchange.
 */
public abstract class WebHandler {

    /** Returns the failure met on the exchange, and clears it. */
    protected Throwable takeFailure(WebExchange exchange) {
        synchronized (exchange) {
            Throwable failure = exchange.failure;
            exchange.failure = null;
            return failure;
        }
    }
}
