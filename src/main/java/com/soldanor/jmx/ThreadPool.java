package com.soldanor.jmx;

/**
 * The monitoring of a thread pool; its rates are kept by {@link RateCounter}s.
 */
class ThreadPool {
}
