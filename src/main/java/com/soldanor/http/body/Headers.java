package com.soldanor.http.body;

import com.soldanor.util.TextLine;

import java.util.ArrayList;
import java.util.List;

/**
 * The values of the header that names the content codings of a request body.
 */
public class Headers {

    private final List<TextLine> values = new ArrayList<>();

    public void add(TextLine value) {
        this.values.add(value);
    }

    public boolean isEmpty() {
        return this.values.isEmpty();
    }

    /** Whether one of the values contains the text. */
    public boolean containsText(String text) {
        for (TextLine value : this.values) {
            if (value.indexOf(text) >= 0) {
                return true;
            }
        }
        return false;
    }

    /** Whether one of the comma-separated codings is the named one, in any case. */
    public boolean hasEncoding(String name) {
        for (TextLine value : this.values) {
            for (String coding : value.toString().split(",")) {
                if (coding.trim().equalsIgnoreCase(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** All the values, joined as one header line. */
    public TextLine getValue() {
        StringBuilder joined = new StringBuilder();
        for (TextLine value : this.values) {
            joined.append(joined.length() == 0 ? "" : ", ").append(value);
        }
        return TextLine.of(joined.toString());
    }
}
