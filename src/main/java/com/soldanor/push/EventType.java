package com.soldanor.push;

/**
 * The events, other than an update, that a sender signals to a session's dispatcher.
 */
public enum EventType {
    EMPTY, ENDOFSNAPSHOT, CLEARSNAPSHOT, SNAPSHOT
}
