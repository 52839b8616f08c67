package com.soldanor.diff;

import com.soldanor.buffer.CodecTables;
import com.soldanor.dispatch.ItemMeta;
import com.soldanor.init.Logger;
import com.soldanor.interfaces.data.DiffAlgorithm;

/**
 * A way of sending a field's new value as its difference from the value the client has.
 */
public abstract class DiffAlgorithmBase {

    private final String description;
    private final String name;
    private final DiffAlgorithm algorithm;
    private final int cost;

    protected DiffAlgorithmBase(String description, String name, DiffAlgorithm algorithm, int cost) {
        this.description = description;
        this.name = name;
        this.algorithm = algorithm;
        this.cost = cost;
    }

    public DiffAlgorithm getAlgorithm() {
        return algorithm;
    }

    /** The relative cost of computing a difference, used to order the algorithms a field allows. */
    public int getCost() {
        return cost;
    }

    /** Whether two computations on the same values give the same difference. */
    public boolean isDeterministic() {
        return false;
    }

    public boolean isShortcutEnabled() {
        return false;
    }

    /** Whether a difference is worth computing between these two values. */
    protected boolean canShortcut(CodecTables oldValue, CodecTables newValue, ItemMeta meta) {
        return true;
    }

    /** The difference, or null when none could be computed. */
    protected abstract String computeDiff(CodecTables oldValue, CodecTables newValue, ItemMeta meta, Logger logger);

    /** Whether a difference from the given old text can stand for the new value. */
    protected boolean canApplyTo(String oldValue, CodecTables newValue) {
        return true;
    }

    /**
     * Returns the new value as a difference from the old one, or null when it must be sent whole.
     */
    public String diff(CodecTables oldValue, CodecTables newValue, ItemMeta meta, Logger logger) {
        if (!canShortcut(oldValue, newValue, meta) || !canApplyTo(oldValue.toText(), newValue)) {
            return null;
        }
        return computeDiff(oldValue, newValue, meta, logger);
    }

    @Override
    public String toString() {
        return name + description;
    }
}
