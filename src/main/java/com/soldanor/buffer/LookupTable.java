/*
 * Extends the raw HashMap type with one private int count field.
 */
package com.soldanor.buffer;

import java.util.HashMap;

final class LookupTable extends HashMap
{
    private int count;
}
