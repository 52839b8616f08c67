package com.soldanor.streaming;

import com.soldanor.server.ServerControl;

/**
 * Releases the server: shuts it down for the given reason.
 */
public final class Releaser {

    private Releaser() {
    }

    public static void release(String reason) {
        ServerControl.shutdown(reason);
    }
}
