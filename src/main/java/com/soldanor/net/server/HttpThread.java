package com.soldanor.net.server;

/**
 * A thread that works on HTTP exchanges.
 */
public class HttpThread extends Thread {

    public HttpThread(Runnable task, String name) {
        super(task, name);
    }
}
