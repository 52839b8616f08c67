package com.soldanor.endpoint.config;

/**
 * A requested path is to be asked for at another location, such as a directory asked for
 * without its final slash.
 */
public class FileAccessException extends Exception {

    private final String location;

    public FileAccessException(String location) {
        super(location);
        this.location = location;
    }

    public String getLocation() {
        return location;
    }
}
