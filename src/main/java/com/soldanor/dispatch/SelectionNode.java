package com.soldanor.dispatch;

import com.soldanor.buffer.diff.Codec;
import com.soldanor.interfaces.data.DiffAlgorithm;

/**
 * An ordered choice of diff algorithms, with their codecs and the mask of their flags.
 */
final class SelectionNode {

    final int index;
    final int mask;
    final Codec[] codecs;
    final DiffAlgorithm[] algorithms;

    SelectionNode(int index, int mask, Codec[] codecs, DiffAlgorithm[] algorithms) {
        this.index = index;
        this.mask = mask;
        this.codecs = codecs;
        this.algorithms = algorithms;
    }

    static int indexOf(SelectionNode node) {
        return node.index;
    }
}
