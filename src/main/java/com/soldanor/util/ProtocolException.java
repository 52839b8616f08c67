package com.soldanor.util;

/**
 * Thrown when the peer of a connection breaks the protocol it speaks.
 */
public class ProtocolException extends Exception {
}
