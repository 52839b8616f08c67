package com.soldanor.engine.auth;

/**
 * The user a client opens a session as, with the password it gives, the adapter set it opens the session
 * in and the label the session is known by.
 */
public class Credentials {

    private final String user;
    private final String password;
    private final String adapterSet;
    private final String label;

    public Credentials(String user, String password, String adapterSet, String label) {
        this.user = user;
        this.password = password;
        this.adapterSet = adapterSet;
        this.label = label;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    /** The name of the adapter set whose metadata provider checks the session. */
    public String getAdapterSet() {
        return adapterSet;
    }

    public String getLabel() {
        return label;
    }
}
