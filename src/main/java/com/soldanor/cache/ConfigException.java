/*
 * An InitException whose description is fixed for the class, while the message varies per
 * instance.
 */
package com.soldanor.cache;

import com.soldanor.init.InitException;

class ConfigException extends InitException {

    /**
     * Decoded once when the class initializes, so every instance passes the same description
     * string to the superclass.
     */
    private static final String description = decode("");

    public ConfigException(String message) {
        super(description, message);
    }

    // Decodes an obfuscated literal by xoring each char with a position-dependent key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 48;
                    break;
                case 4:
                    key = 93;
                    break;
                case 5:
                    key = 47;
                    break;
                default:
                    key = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (41 ^ key));
        }
        // Interning lets the decoded text share one instance with any equal literal or interned
        // string.
        return new String(chars).intern();
    }
}
