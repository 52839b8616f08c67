package com.soldanor.session.protocol;

/**
 * The plain text variant of the session protocol.
 */
public interface TextProtocol extends SessionProtocol {
}
