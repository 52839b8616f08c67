/*
 * A thread whose run method passes one fixed string, built once when the class is loaded, to
 * Releaser.release.
 */
package com.soldanor.jmx;

class ReleaseThread extends Thread {
    private static final String argument;

    // decodes the obfuscated literal; the first character is processed before the length is checked
    static {
        // Each character is XORed with 61 combined with a key chosen by the character's position
        // modulo seven, and the result is interned.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 116;
                    break;
                case 4:
                    key = 127;
                    break;
                case 5:
                    key = 123;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (61 ^ key));
            index++;
        } while (index < length);
        argument = new String(chars).intern();
    }

    private ReleaseThread() {
    }

    /* synthetic */ ReleaseThread(AccessMarker marker) {
        // The marker argument is not used, and construction is the same as with the private
        // constructor.
        this();
    }

    @Override
    public void run() {
        com.soldanor.streaming.Releaser.release(argument);
    }
}
