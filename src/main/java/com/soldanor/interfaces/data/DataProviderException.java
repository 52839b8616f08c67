package com.soldanor.interfaces.data;

/**
 * A data provider could not be initialised.
 */
public class DataProviderException extends Exception {

    public DataProviderException(String message) {
        super(message);
    }
}
