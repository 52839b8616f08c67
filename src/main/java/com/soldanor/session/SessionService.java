package com.soldanor.session;

/**
 * The service of client sessions, one shared instance, loaded by {@link ClientSession}.
 */
public class SessionService {
}
