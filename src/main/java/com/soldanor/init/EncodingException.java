package com.soldanor.init;

/**
 * Thrown when the bytes of a decoded value are not valid in their character set.
 */
public class EncodingException extends Exception {

    public EncodingException(String message) {
        super(message);
    }
}
