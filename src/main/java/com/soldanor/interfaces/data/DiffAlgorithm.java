package com.soldanor.interfaces.data;

/**
 * The ways a data adapter allows a field's new text value to be sent as a difference from the
 * previous one, in the order a field's diff order may list them.
 */
public enum DiffAlgorithm {
    JSONPATCH, DIFF_MATCH_PATCH
}
