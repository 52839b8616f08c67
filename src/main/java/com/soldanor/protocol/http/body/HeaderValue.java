package com.soldanor.protocol.http.body;

import com.soldanor.util.TextLine;

/**
 * A header or field value of the form {@code main; name=value; ...}.
 */
public class HeaderValue {

    private final String[] parts;

    public HeaderValue(String text) {
        this.parts = text.split(";");
    }

    public TextLine getMainValue() {
        return TextLine.of(parts[0].trim());
    }

    /** Returns the value of the named parameter, null when it is missing. */
    public TextLine getParameter(String name, boolean ignoreCase) {
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            String key = (eq < 0 ? parts[i] : parts[i].substring(0, eq)).trim();
            if (ignoreCase ? key.equalsIgnoreCase(name) : key.equals(name)) {
                String value = eq < 0 ? "" : parts[i].substring(eq + 1).trim();
                return TextLine.of(value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")
                        ? value.substring(1, value.length() - 1) : value);
            }
        }
        return null;
    }

    /** Returns the main value as a number; null when it is empty and that is allowed. */
    public Integer toInteger(boolean emptyAllowed) throws FormatException {
        String main = parts[0].trim();
        if (main.isEmpty() && emptyAllowed) {
            return null;
        }
        try {
            return Integer.valueOf(main);
        } catch (NumberFormatException e) {
            throw new FormatException("not a number: " + main);
        }
    }
}
