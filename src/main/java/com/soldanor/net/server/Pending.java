package com.soldanor.net.server;

/**
 * The two parts of a prepared write, kept until they are put in the write buffer.
 */
public class Pending {

    public final byte[] firstBytes;
    public final int firstLength;
    public final byte[] secondBytes;
    public final int secondLength;

    public Pending(byte[] firstBytes, int firstLength, byte[] secondBytes, int secondLength) {
        this.firstBytes = firstBytes;
        this.firstLength = firstLength;
        this.secondBytes = secondBytes;
        this.secondLength = secondLength;
    }
}
