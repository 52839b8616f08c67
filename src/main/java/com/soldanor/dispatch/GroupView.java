package com.soldanor.dispatch;

class GroupView implements UpdateTarget {

    final ItemProcessor subscriptions;

    GroupView(ItemProcessor merge) {
        this.subscriptions = merge;
    }

    @Override
    public final void forwardUpdate(ItemUpdate update, boolean active) {
        ItemProcessor.dispatchUpdate(this.subscriptions, update, active);
    }

    @Override
    public final boolean hasSubscriptions() {
        return !ItemProcessor.getSubscriptions(this.subscriptions).isEmpty();
    }

    @Override
    public final boolean isIdle() {
        return ItemProcessor.getActiveTasks(this.subscriptions).isEmpty();
    }

    @Override
    public final boolean hasListeners() {
        return ItemProcessor.getListenerCount(this.subscriptions) > 0;
    }
}
