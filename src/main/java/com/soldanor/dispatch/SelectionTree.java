package com.soldanor.dispatch;

import com.soldanor.interfaces.data.DiffAlgorithm;

/**
 * A node of the tree of algorithm choices; each node gets the next index when it is made.
 */
final class SelectionTree {

    private static int counter;

    final int index;
    final SelectionTree[] children = new SelectionTree[DiffAlgorithm.values().length];

    SelectionTree() {
        synchronized (SelectionTree.class) {
            index = counter++;
        }
    }

    /** How many nodes have been made. */
    static synchronized int count() {
        return counter;
    }
}
