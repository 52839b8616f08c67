package com.soldanor.session;

/**
 * Whether the server has finished starting and takes client sessions; the start sets it.
 */
public final class ServerStatus {

    private static volatile boolean ready;

    private ServerStatus() {
    }

    public static boolean isReady() {
        return ready;
    }

    public static void setReady(boolean value) {
        ready = value;
    }
}
