package com.soldanor.dispatch;

import com.soldanor.interfaces.data.DiffAlgorithm;

/**
 * Numbers the constants of the enums that the selectors switch on, from 1 in declaration order.
 */
final class Mappings {

    static final int[] algorithmOrdinals = new int[DiffAlgorithm.values().length];
    static final int[] flagOrdinals = new int[FieldFlag.values().length];

    static {
        for (DiffAlgorithm algorithm : DiffAlgorithm.values()) {
            algorithmOrdinals[algorithm.ordinal()] = algorithm.ordinal() + 1;
        }
        for (FieldFlag flag : FieldFlag.values()) {
            flagOrdinals[flag.ordinal()] = flag.ordinal() + 1;
        }
    }

    private Mappings() {
    }
}
