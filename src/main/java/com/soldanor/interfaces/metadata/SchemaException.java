package com.soldanor.interfaces.metadata;

/**
 * The metadata provider refused the fields of a schema.
 */
public class SchemaException extends Exception {

    public SchemaException(String message) {
        super(message);
    }
}
