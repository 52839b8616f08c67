package com.soldanor.dispatch;

/**
 * Hands the end of an item's snapshot to its processor.
 */
final class EndOfSnapshotTask extends ProcessorTask {

    EndOfSnapshotTask(ItemUpdateDispatcher owner, ItemProcessor processor) {
        super(owner, processor.describe(), processor);
    }

    @Override
    void apply() {
        processor.endOfSnapshot();
    }

    @Override
    String detail() {
        return "end of snapshot";
    }
}
