package com.soldanor.handler;

/**
 * What a request handler hands back when it does not answer the request itself.
 */
public interface HandlerResult {
}
