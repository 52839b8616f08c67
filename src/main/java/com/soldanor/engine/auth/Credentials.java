package com.soldanor.engine.auth;

/**
 * The user a client opens a session as, with the label the session is known by.
 */
public class Credentials {

    private final String user;
    private final String label;

    public Credentials(String user, String label) {
        this.user = user;
        this.label = label;
    }

    public String getUser() {
        return user;
    }

    public String getLabel() {
        return label;
    }
}
