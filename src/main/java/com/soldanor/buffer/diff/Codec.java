package com.soldanor.buffer.diff;

import com.soldanor.interfaces.data.DiffAlgorithm;

/**
 * A diff algorithm as the dispatcher selects it: the algorithm and the bit that stands for it in
 * a mask of algorithms.
 */
public final class Codec {

    private final DiffAlgorithm algorithm;
    private final int flag;

    public Codec(DiffAlgorithm algorithm, int flag) {
        this.algorithm = algorithm;
        this.flag = flag;
    }

    public DiffAlgorithm algorithm() {
        return algorithm;
    }

    public int flag() {
        return flag;
    }

    @Override
    public String toString() {
        return String.valueOf(algorithm);
    }
}
