package com.soldanor.net.server;

/**
 * How many worker threads serve the sessions of a listener.
 */
public class WorkerConfig {

    public int threads = Runtime.getRuntime().availableProcessors();

    public String describe() {
        return this.threads + " worker threads";
    }
}
