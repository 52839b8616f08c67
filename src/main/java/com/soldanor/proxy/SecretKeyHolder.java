/*
 * Wraps a SecretKey with its encoded bytes, taken once at construction, and keeps a static levels
 * array read by the PAC file and socket classes; levels stays null until setLevels is called.
 */
package com.soldanor.proxy;

import javax.crypto.SecretKey;

public class SecretKeyHolder
{
    private SecretKey secretKey = null;
    private byte[] encodedKey;
    
    private static int[] levels;
    
    static
    {
        if (getLevels() != null) {
            setLevels(new int[1]);
        }
    }

    public byte[] getEncodedKey()
    {
        return encodedKey;
    }

    public SecretKey getSecretKey()
    {
        return secretKey;
    }
    
    public SecretKeyHolder(SecretKey key)
    {
        secretKey = key;
        // A null key throws NullPointerException here.
        encodedKey = key.getEncoded();
    }
    
    public static void setLevels(int[] levels)
    {
        SecretKeyHolder.levels = levels;
    }

    public static int[] getLevels()
    {
        return levels;
    }
}
