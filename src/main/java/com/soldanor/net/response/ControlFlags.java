package com.soldanor.net.response;

/**
 * Holds the guards that the header reader's loops branch on; each stays 0 unless something sets it.
 */
public class ControlFlags {

    private static int header;
    private static int line;

    public static int headerFlag() {
        return header;
    }

    public static int lineFlag() {
        return line;
    }
}
