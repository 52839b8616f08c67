/*
 * Precomputes, at class load, a prefix tree over the supported diff codecs, so that a requested
 * algorithm list resolves to a prebuilt SelectionNode by walking tree children. The static block
 * gathers the codecs from Registry.DEFAULT into an array indexed by indexOf. It then builds the
 * tree over every ordered sequence of codecs whose flags do not overlap, and lays out the node
 * table with fullNode and null at the end. After initialization, select and the getters only read
 * this shared static state.
 */
package com.soldanor.dispatch;

import com.soldanor.buffer.diff.Codec;
import com.soldanor.interfaces.data.DiffAlgorithm;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

class DiffAlgorithmSelector {

    private static final SelectionTree rootNode;
    private static final Codec[] algorithms;
    private static final SelectionNode[] nodes;
    private static final int nullIndex;
    private static final SelectionNode fullNode;

    static {
        // Maps each indexed algorithm to its first registry entry; count ends at the highest index
        // seen, and the asserts below require indices to run contiguously from 0.
        Map<Integer,Codec> table = new HashMap<>();
        int count = -1;
        for (DiffAlgorithm algorithm : DiffAlgorithm.values()) {
            int index = indexOf(algorithm);
            if (index >= 0) {
                Optional<Codec> codec = Arrays.stream(Registry.DEFAULT.entries).filter(c -> c.algorithm() == algorithm).findFirst();
                assert (codec.isPresent());
                table.put(index, codec.get());
                count = Math.max(count, index);
            }
        }
        algorithms = new Codec[count + 1];
        for (int i = 0; i < algorithms.length; i++) {
            assert (table.containsKey(i));
            algorithms[i] = table.get(i);
        }
        DiffAlgorithm[] candidates = Arrays.stream(algorithms).map(Codec::algorithm).toArray(DiffAlgorithm[]::new);
        Map<Integer,SelectionNode> map = new HashMap<>();
        // The root holds an empty selection and zero mask; map gathers every SelectionNode by tree
        // index so the table can be filled by position.
        rootNode = buildTree(candidates, map, new Codec[0], new DiffAlgorithm[0], 0);
        count = SelectionTree.count();
        nodes = new SelectionNode[count + 2];  // additional slot for fullNode and null
        for (int i = 0; i < count; i++) {
            SelectionNode node = map.get(i);
            assert (SelectionNode.indexOf(node) == i);
            nodes[i] = node;
        }
        // fullNode's mask ORs the flags of every codec in Registry.DEFAULT.all, not just the
        // indexed ones.
        int all = 0;
        for (Codec codec : Registry.DEFAULT.all) {
            all |= codec.flag();
        }
        fullNode = new SelectionNode(count, all, Registry.DEFAULT.all, Registry.allAlgorithms);
        nodes[count] = fullNode;
        nullIndex = count + 1;
        nodes[nullIndex] = null;
    }

    private DiffAlgorithmSelector() {
    }

    /**
     * Callers must pass an index from indexOf other than -1.
     */
    private static final int mask(int index) {
        assert (index >= 0);
        return algorithms[index].flag();
    }

    /**
     * Only two mapped ordinals get an index, 0 or 1; any other algorithm yields -1 and has no
     * codec slot or tree branch.
     */
    private static final int indexOf(DiffAlgorithm algorithm) {
        switch (Mappings.algorithmOrdinals[algorithm.ordinal()]) {
            case 1:
                return 0;
            case 2:
                return 1;
            default:
                return -1;
        }
    }


    /*
     * Model Operations
     */

    private static SelectionNode lookup(DiffAlgorithm[] algorithms) {
        // Follows one child per accepted algorithm, OR-ing flags into mask. With ControlFlags at
        // zero, null, unindexed and already-covered algorithms are skipped, so [A1, A1, A0] with
        // distinct flags ends at the node selecting A1 then A0. With nonzero flags nothing is
        // skipped and the walk stops after the first element.
        int flags = ControlFlags.getFlags();
        SelectionTree node = rootNode;
        int mask = 0;
        assert (algorithms != null);
        for (DiffAlgorithm algorithm : algorithms) {
            if (algorithm == null && flags == 0) continue;
            int index = indexOf(algorithm);
            if (index < 0 && flags == 0) continue;
            int flag = mask(index);
            if ((flag & mask) != 0 && flags == 0) continue;
            mask |= flag;
            node = node.children[index];
            assert (node != null);
            if (flags != 0) break;
        }
        return nodes[node.index];
    }

    /**
     * Creates a node for the current selection, then recurses once per candidate whose flag is not
     * yet in mask, appending it to both lists. Two codecs with distinct flags give five nodes: the
     * empty selection, each single codec, and both orders of the pair.
     */
    private static SelectionTree buildTree(DiffAlgorithm[] candidates, Map<Integer, SelectionNode> map, Codec[] selected, DiffAlgorithm[] input, int mask) {
        SelectionTree tree = new SelectionTree();
        SelectionNode node = new SelectionNode(tree.index, mask, selected, input);
        map.put(tree.index, node);
        for (DiffAlgorithm algorithm : candidates) {
            int index = indexOf(algorithm);
            assert (index >= 0);
            int flag = mask(index);
            if ((flag & mask) != 0) continue;
            Codec codec = algorithms[index];
            Codec[] algorithms = (Codec[]) Registry.append(selected, new Codec[]{codec});
            DiffAlgorithm[] more = (DiffAlgorithm[]) Registry.append(input, new DiffAlgorithm[]{algorithm});
            tree.children[index] = buildTree(candidates, map, algorithms, more, mask | flag);
        }
        return tree;
    }

    static int algorithmIndex(DiffAlgorithm algorithm) {
        return indexOf(algorithm);
    }

    static int indexMask(int index) {
        return mask(index);
    }

    static Codec[] getAlgorithms() {
        return algorithms;
    }

    static int getNullIndex() {
        return nullIndex;
    }

    static SelectionNode[] getNodes() {
        return nodes;
    }

    static SelectionNode select(DiffAlgorithm[] algorithms) {
        return lookup(algorithms);
    }

    static SelectionNode getFullNode() {
        return fullNode;
    }

}
