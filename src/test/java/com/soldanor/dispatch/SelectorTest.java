/*
 * Checks the selectors that turn arrays of diff algorithms or field flags into shared nodes. Nulls
 * and duplicates are dropped and the order is kept, and each node carries a mask of its members.
 * The node table holds every choice at its own index, then the full node, then an empty slot.
 */
package com.soldanor.dispatch;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.soldanor.interfaces.data.DiffAlgorithm;

import org.junit.jupiter.api.Test;

class SelectorTest {

    /**
     * Takes the first two declared algorithms, so the test needs at least two constants.
     */
    private final DiffAlgorithm a = DiffAlgorithm.values()[0];
    private final DiffAlgorithm b = DiffAlgorithm.values()[1];

    @Test
    void aDiffOrderKeepsTheFirstPlaceOfEachAlgorithm() {
        // From {a, null, b, a} the null and the second a are dropped, leaving {a, b} with mask
        // indexMask(0) | indexMask(1).
        SelectionNode ab = DiffAlgorithmSelector.select(new DiffAlgorithm[] {a, null, b, a});

        assertArrayEquals(new DiffAlgorithm[] {a, b}, ab.algorithms);
        assertEquals(DiffAlgorithmSelector.indexMask(0) | DiffAlgorithmSelector.indexMask(1), ab.mask);
        // An equal array gives the same node, while {b, a} gives a different node from {a, b}, so
        // order matters.
        assertSame(ab, DiffAlgorithmSelector.select(new DiffAlgorithm[] {a, b}));
        assertNotSame(ab, DiffAlgorithmSelector.select(new DiffAlgorithm[] {b, a}));
        assertEquals(0, DiffAlgorithmSelector.select(new DiffAlgorithm[0]).algorithms.length);
    }

    @Test
    void everyChoiceStandsAtItsIndexBeforeTheFullNodeAndTheNullSlot() {
        SelectionNode[] nodes = DiffAlgorithmSelector.getNodes();
        int full = SelectionNode.indexOf(DiffAlgorithmSelector.getFullNode());

        // Each node before the full node sits at the index that indexOf reports for it.
        for (int i = 0; i < full; i++) {
            assertEquals(i, SelectionNode.indexOf(nodes[i]));
        }
        assertSame(DiffAlgorithmSelector.getFullNode(), nodes[full]);
        assertArrayEquals(DiffAlgorithm.values(), nodes[full].algorithms);
        // The null index lies one past the full node, and its slot is empty.
        assertEquals(full + 1, DiffAlgorithmSelector.getNullIndex());
        assertNull(nodes[DiffAlgorithmSelector.getNullIndex()]);
    }

    @Test
    void aFieldSetIsFoundUnderTheMaskOfItsFlags() {
        FieldSetNode diff = FieldSetSelector.select(new FieldFlag[] {FieldFlag.DIFF, null, FieldFlag.DIFF});

        // {DIFF, null, DIFF} reduces to DIFF alone with mask 1; an empty array gives mask 0.
        assertEquals(1, diff.mask);
        assertArrayEquals(new FieldFlag[] {FieldFlag.DIFF}, diff.fields);
        assertEquals(0, FieldSetSelector.select(new FieldFlag[0]).mask);
        // The full field-set node sits at index 2.
        assertEquals(2, FieldSetNode.indexOf(FieldSetSelector.getFullNode()));
        assertNull(FieldSetSelector.getNodes()[FieldSetSelector.getNullIndex()]);
    }
}
