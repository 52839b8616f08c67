package com.soldanor.dispatch;

import com.soldanor.buffer.diff.Codec;
import com.soldanor.interfaces.data.DiffAlgorithm;

import java.util.Arrays;

/**
 * The codecs of the diff algorithms, one flag bit each, and the enum values the selectors use.
 */
final class Registry {

    static final DiffAlgorithm[] allAlgorithms = DiffAlgorithm.values();
    static final FieldFlag[] allFields = FieldFlag.values();
    static final Registry DEFAULT = new Registry();

    final Codec[] entries;
    final Codec[] all;

    private Registry() {
        all = new Codec[allAlgorithms.length];
        for (DiffAlgorithm algorithm : allAlgorithms) {
            all[algorithm.ordinal()] = new Codec(algorithm, 1 << algorithm.ordinal());
        }
        entries = all;
    }

    /** The two arrays joined, with the component type of the first. */
    static Object append(Object[] a, Object[] b) {
        Object[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }
}
