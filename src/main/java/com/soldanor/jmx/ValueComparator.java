/*
 * Orders token entries by their numeric value, from smallest to largest.
 */
package com.soldanor.jmx;

import com.soldanor.core.TokenEntry;

import java.util.Comparator;

class ValueComparator implements Comparator<TokenEntry> {
    final TokenType tokenType;

    ValueComparator(TokenType tokenType) {
        this.tokenType = tokenType;
    }

    @Override
    public int compare(TokenEntry first, TokenEntry second) {
        // Long.compare avoids the overflow that subtracting two large longs and narrowing the
        // result to int could cause.
        return Long.compare(first.value, second.value);
    }
}
