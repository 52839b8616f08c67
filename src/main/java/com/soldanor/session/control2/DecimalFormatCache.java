/*
 * Gives each thread its own DecimalFormat, since DecimalFormat instances are not safe to share
 * between threads. Comma grouping and dot decimal separators are set explicitly, so the output
 * does not depend on the default locale's symbols.
 */
package com.soldanor.session.control2;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

final class DecimalFormatCache extends ThreadLocal<DecimalFormat> {

    @Override
    protected DecimalFormat initialValue() {
        DecimalFormat res = new DecimalFormat(PATTERN);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        symbols.setDecimalSeparator('.');
        res.setDecimalFormatSymbols(symbols);
        /*
         * Ensure we don't throw away significant digits.
         */
        res.setMaximumFractionDigits(100);
        return res;
    }

    private static final String PATTERN;
    static {
        // The pattern is built once at class load by XOR-ing each character with 45 and a key that
        // repeats every seven positions, then interned.
        char[] chars = ("").toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 7) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 6;
                    break;
                case 4:
                    key = 79;
                    break;
                case 5:
                    key = 31;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[pos] ^= 45 ^ key;
        }
        PATTERN = new String(chars).intern();
    }
}
