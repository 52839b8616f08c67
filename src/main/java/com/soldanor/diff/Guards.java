package com.soldanor.diff;

/**
 * Holds the token that the diff algorithms test; it is null unless something sets it.
 */
final class Guards {

    private static String token;

    private Guards() {
    }

    static String token() {
        return token;
    }
}
