package com.soldanor.processing.config.options;

import com.soldanor.engine.sequencing.CloseReason;

/**
 * The reason a session is released with when an operator asks for it, in {@link com.soldanor.session.RequestSender}.
 */
public final class ReleaseOptions {

    private ReleaseOptions() {
    }

    public static CloseReason defaults() {
        return CloseReason.CLOSED.copy();
    }
}
