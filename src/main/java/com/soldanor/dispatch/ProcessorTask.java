package com.soldanor.dispatch;

/**
 * Hands something a data provider sent for an item to the item's processor, in the item's turn
 * on the dispatcher's task queue; a failure is logged.
 */
abstract class ProcessorTask implements Runnable {

    final ItemUpdateDispatcher owner;
    final String item;
    final ItemProcessor processor;

    ProcessorTask(ItemUpdateDispatcher owner, String item, ItemProcessor processor) {
        this.owner = owner;
        this.item = item;
        this.processor = processor;
    }

    abstract void apply();

    /** What is handed over, for the log. */
    abstract String detail();

    @Override
    public void run() {
        try {
            if (ItemUpdateDispatcher.getLogger().isDebugEnabled()) {
                ItemUpdateDispatcher.getLogger().debug(ItemUpdateDispatcher.getName(owner) + ": " + processor.describe() + " " + detail());
            }
            apply();
        } catch (RuntimeException | Error e) {
            ItemUpdateDispatcher.getLogger().error(ItemUpdateDispatcher.getName(owner) + ": " + item, e);
        }
    }
}
