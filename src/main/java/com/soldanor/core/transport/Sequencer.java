package com.soldanor.core.transport;

/**
 * The transport settings that a session's stream is sequenced by.
 */
public interface Sequencer {
}
