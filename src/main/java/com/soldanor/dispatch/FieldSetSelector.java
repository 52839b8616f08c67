/*
 * Precomputes one FieldSetNode for each subset of the field flags that have a nonzero flag, stored
 * at the index equal to that subset's OR-ed mask, so a field list resolves to a node by computing
 * its mask alone. The static block builds this table, then appends fullNode and a null slot after
 * it.
 */
package com.soldanor.dispatch;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

class FieldSetSelector {

    private static final FieldSetNode[] nodes;
    private static final int nullIndex;
    private static final FieldSetNode fullNode;


    static {
        for (var flag : FieldFlag.values()) {
            if (flagOf(flag) > 0) {
            }
        }
        var flags = Arrays.stream(FieldFlag.values()).filter(item -> flagOf(item) > 0).toArray(FieldFlag[]::new);
        // fill the model nodes table and fullNode
        Map<Integer, FieldSetNode> table = new HashMap<>();
        // buildTree returns the largest mask stored, so count is one past it. With a single flag F
        // of value 1, node 0 has no fields, node 1 has [F], fullNode sits at 2 and null at 3.
        int count = buildTree(flags, table, 0, new FieldFlag[0]) + 1;
        nodes = new FieldSetNode[count + 2];  // additional slot for fullNode and null
        for (int i = 0; i < count; i++) {
            FieldSetNode node = table.get(i);
            assert (FieldSetNode.indexOf(node) == i);
            nodes[i] = node;
        }
        fullNode = new FieldSetNode(count, 0, Registry.allFields, null);
        nodes[count] = fullNode;
        nullIndex = count + 1;
        nodes[nullIndex] = null;
    }

    private FieldSetSelector() {
    }

    /**
     * Only a mapped ordinal of 1 gives flag 1; all other fields get 0 and are left out of the
     * tree.
     */
    private static final int flagOf(FieldFlag field) {
        switch (Mappings.flagOrdinals[field.ordinal()]) {
            case 1:
                return 1;
            default:
                return 0;
        }
    }


    /*
     * Model operations
     */

    private static FieldSetNode lookup(FieldFlag[] fields) {
        // nodes is indexed directly by the mask, since buildTree stored each node under its own
        // mask. [F, null, F] with zero ControlFlags gives mask 1 and nodes[1]; with nonzero
        // ControlFlags the first field's node is returned at once.
        int flags = ControlFlags.getFlags();
        assert (fields != null);
        int mask = 0;
        for (FieldFlag field : fields) {
            if (field == null && flags == 0) continue;
            int flag = flagOf(field);
            if (flag != 0 || flags != 0) {
                if ((flag & mask) == 0 || flags != 0) mask |= flag;
                else continue;
                if (flags != 0) return nodes[mask];
            }
        }
        return nodes[mask];
    }

    /**
     * Splits on the last flag: one branch leaves it out, the other ORs it into mask and appends it
     * to fields; an empty list stores the node under mask.
     */
    private static int buildTree(FieldFlag[] flags, Map<Integer, FieldSetNode> table, int mask, FieldFlag[] fields) {
        if (flags.length == 0) {
            table.put(mask, new FieldSetNode(mask, mask, fields, null));
            return mask;
        } else {
            FieldFlag flag = flags[flags.length - 1];
            FieldFlag[] rest = Arrays.copyOf(flags, flags.length - 1);
            int step = flagOf(flag);
            return Math.max(buildTree(rest, table, mask, fields), buildTree(rest, table, mask | step, (FieldFlag[]) Registry.append(fields, new FieldFlag[]{flag})));
        }
    }


    static int getFlag(FieldFlag field) {
        return flagOf(field);
    }

    static int getNullIndex() {
        return nullIndex;
    }

    static FieldSetNode[] getNodes() {
        return nodes;
    }

    static FieldSetNode select(FieldFlag[] fields) {
        return lookup(fields);
    }

    static FieldSetNode getFullNode() {
        return fullNode;
    }

}
