package com.soldanor.init;

/**
 * Reads the server's settings by name, with a default, from the Java system
 * properties (-Dname=value).
 */
public class Settings {

    /**
     * Reads a flag under its name, or under the alternative name when the first is not set.
     */
    public static boolean getBoolean(String name, String alternative, boolean defaultValue) {
        String value = lookup(name, alternative);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public static boolean getFlag(String name, String alternative, boolean defaultValue) {
        return getBoolean(name, alternative, defaultValue);
    }

    public static boolean isEnabled(String name, String alternative, boolean defaultValue) {
        return getBoolean(name, alternative, defaultValue);
    }

    public static int getInt(String name, int defaultValue) {
        String value = lookup(name, null);
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }

    public static long getLong(String name, long defaultValue) {
        String value = lookup(name, null);
        return value == null ? defaultValue : Long.parseLong(value.trim());
    }

    public static double getDouble(String name, double defaultValue) {
        String value = lookup(name, null);
        return value == null ? defaultValue : Double.parseDouble(value.trim());
    }

    private static String lookup(String name, String alternative) {
        String value = name == null || name.isEmpty() ? null : System.getProperty(name);
        if (value == null && alternative != null && !alternative.isEmpty()) {
            value = System.getProperty(alternative);
        }
        return value;
    }
}
