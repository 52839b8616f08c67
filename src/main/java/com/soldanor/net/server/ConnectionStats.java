package com.soldanor.net.server;

/**
 * What a listener's limit check records after each accept. The open and peak counts that the
 * listener's monitoring bean shows are kept by the Hub, so nothing is kept here.
 */
public class ConnectionStats {

    public void record(int open) {
    }
}
