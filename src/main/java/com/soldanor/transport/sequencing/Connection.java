package com.soldanor.transport.sequencing;

import com.soldanor.buffer.Session;

/**
 * The connection of one client that handlers are bound to.
 */
public interface Connection extends Session {
}
