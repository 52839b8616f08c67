/*
 * Adapter that answers UpdateTarget calls by delegating to one ItemProcessor through its static
 * helpers: updates are forwarded, and the state queries read its subscriptions, active tasks and
 * listener count.
 */
package com.soldanor.dispatch;

class GroupView implements UpdateTarget {

    final ItemProcessor processor;

    GroupView(ItemProcessor processor) {
        this.processor = processor;
    }

    @Override
    public final void forwardUpdate(ItemUpdate update, boolean active) {
        ItemProcessor.dispatchUpdate(this.processor, update, active);
    }

    @Override
    public final boolean hasSubscriptions() {
        return !ItemProcessor.getSubscriptions(this.processor).isEmpty();
    }

    @Override
    public final boolean isIdle() {
        return ItemProcessor.getActiveTasks(this.processor).isEmpty();
    }

    @Override
    public final boolean hasListeners() {
        return ItemProcessor.getListenerCount(this.processor) > 0;
    }
}
