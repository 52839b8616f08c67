package com.soldanor.subscription;

/**
 * The data of an update handed to a dispatch sink.
 */
public interface UpdateData {
}
