package com.soldanor.common;

/**
 * How serious a message reported to a client is.
 */
public enum Severity {
    INFO, WARNING, ERROR
}
