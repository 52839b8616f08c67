package com.soldanor.session.control;

/**
 * The session a protocol variant makes its session packet for, in {@link com.soldanor.core.state.Handle#createSessionPacket}.
 */
public interface SessionHolder {
}
