package com.soldanor.common;

/**
 * Thrown when an encoded value sent by a client cannot be decoded.
 */
public class DecodeException extends Exception {

    public DecodeException(String message) {
        super(message);
    }
}
