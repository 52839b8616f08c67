package com.soldanor.dispatch;

import com.soldanor.data.subscription.Subscription;
import com.soldanor.metadata.binding.ProviderException;
import com.soldanor.metadata.binding.ServiceException;
import com.soldanor.engine.scheduling.ScheduledTask;
import com.soldanor.interfaces.metadata.Mode;

class SubscribeTask extends ScheduledTask {
    final Dispatcher owner;
    final SubscriptionExecutor executor;
    final UpdateListener item;
    final ItemSession listener;
    final Subscription credentials;
    final Mode mode;

    SubscribeTask(Dispatcher owner, SubscriptionExecutor executor, UpdateListener item, ItemSession listener, Subscription credentials, Mode mode) {
        this.owner = owner;
        this.executor = executor;
        this.item = item;
        this.listener = listener;
        this.credentials = credentials;
        this.mode = mode;
    }

    @Override
    public void execute() {
        try {
            this.executor.subscribe(this.item, this.listener, this.credentials, this.mode, Dispatcher.getConfiguration());
        } catch (ProviderException e) {
            try {
                if (!this.listener.isReady()) {
                    this.listener.reset();
                }
                return;
            } catch (ProviderException e2) {
                throw wrap(e2);
            }
        } catch (ServiceException e3) {
            try {
                if (!this.listener.isReady()) {
                    this.listener.reset();
                }
                return;
            } catch (ProviderException e22) {
                throw wrap(e22);
            }
        } catch (Throwable th) {
            try {
                if (!this.listener.isReady()) {
                    this.listener.reset();
                }
            } catch (ProviderException e222) {
                throw wrap(e222);
            }
            throw th;
        }
        if (!this.listener.isReady()) {
            this.listener.reset();
        }
    }

    private static ProviderException wrap(ProviderException exception) {
        return exception;
    }
}
