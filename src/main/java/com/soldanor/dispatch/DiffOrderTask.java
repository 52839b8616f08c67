package com.soldanor.dispatch;

import com.soldanor.interfaces.data.DiffAlgorithm;

import java.util.Map;

/**
 * Hands the diff order declared for the fields of an item to its processor.
 */
final class DiffOrderTask extends ProcessorTask {

    final Map<String, DiffAlgorithm[]> algorithms;

    DiffOrderTask(ItemUpdateDispatcher owner, String item, Map<String, DiffAlgorithm[]> algorithms, ItemProcessor processor) {
        super(owner, item, processor);
        this.algorithms = algorithms;
    }

    @Override
    void apply() {
        processor.applyDiffOrder(algorithms);
    }

    @Override
    String detail() {
        return "diff order " + ItemUpdateDispatcher.mapToString(algorithms);
    }
}
