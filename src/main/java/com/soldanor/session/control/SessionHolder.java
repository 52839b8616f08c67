package com.soldanor.session.control;

/**
 * The session a protocol variant makes its session packet for (core.state.Handle.createSessionPacket).
 */
public interface SessionHolder {
}
