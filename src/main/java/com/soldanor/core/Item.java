package com.soldanor.core;

/**
 * A value that a session context carries, read as text.
 */
public interface Item {

    String text();
}
