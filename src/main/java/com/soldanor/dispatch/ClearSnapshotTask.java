package com.soldanor.dispatch;

/**
 * Hands the clearing of an item's snapshot to its processor.
 */
final class ClearSnapshotTask extends ProcessorTask {

    ClearSnapshotTask(ItemUpdateDispatcher owner, ItemProcessor processor) {
        super(owner, processor.describe(), processor);
    }

    @Override
    void apply() {
        processor.clearSnapshot();
    }

    @Override
    String detail() {
        return "clear snapshot";
    }
}
