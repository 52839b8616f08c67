package com.soldanor.protocol;

import com.soldanor.session.Engine;

/**
 * A client session as the protocol layer holds it: the engine serving it.
 */
public interface ProtocolSession {

    Engine getEngine();
}
