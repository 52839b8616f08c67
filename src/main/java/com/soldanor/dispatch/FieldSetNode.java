package com.soldanor.dispatch;

/**
 * One set of field flags, stored at the index equal to its mask.
 */
final class FieldSetNode {

    final int index;
    final int mask;
    final FieldFlag[] fields;
    final FieldSetNode parent;

    FieldSetNode(int index, int mask, FieldFlag[] fields, FieldSetNode parent) {
        this.index = index;
        this.mask = mask;
        this.fields = fields;
        this.parent = parent;
    }

    static int indexOf(FieldSetNode node) {
        return node.index;
    }
}
