package com.soldanor.jmx;

/**
 * A kind of token whose entries are ranked by value with a {@link ValueComparator}.
 */
class TokenType {
}
