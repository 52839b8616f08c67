/*
 * Scheduled task that subscribes a listener to an item session through a SubscriptionExecutor,
 * passing the subscription, the mode and Dispatcher.needsIterator(). Whatever the outcome, it then
 * resets the session whenever isReady reports false.
 */
package com.soldanor.dispatch;

import com.soldanor.data.subscription.Subscription;
import com.soldanor.metadata.binding.ProviderException;
import com.soldanor.metadata.binding.ServiceException;
import com.soldanor.engine.scheduling.ScheduledTask;
import com.soldanor.interfaces.metadata.Mode;

class SubscribeTask extends ScheduledTask {
    final Dispatcher owner;
    final SubscriptionExecutor executor;
    final UpdateListener listener;
    final ItemSession session;
    final Subscription subscription;
    final Mode mode;

    SubscribeTask(Dispatcher owner, SubscriptionExecutor executor, UpdateListener listener, ItemSession session, Subscription subscription, Mode mode) {
        this.owner = owner;
        this.executor = executor;
        this.listener = listener;
        this.session = session;
        this.subscription = subscription;
        this.mode = mode;
    }

    @Override
    public void execute() {
        try {
            this.executor.subscribe(this.listener, this.session, this.subscription, this.mode, Dispatcher.needsIterator());
        } catch (ProviderException e) {
            // A ProviderException or ServiceException from subscribing is swallowed after the
            // readiness check, so the task ends normally; a ProviderException from that check
            // itself is rethrown.
            try {
                if (!this.session.isReady()) {
                    this.session.reset();
                }
                return;
            } catch (ProviderException e2) {
                throw wrap(e2);
            }
        } catch (ServiceException e3) {
            try {
                if (!this.session.isReady()) {
                    this.session.reset();
                }
                return;
            } catch (ProviderException e22) {
                throw wrap(e22);
            }
        } catch (Throwable th) {
            try {
                if (!this.session.isReady()) {
                    this.session.reset();
                }
            } catch (ProviderException e222) {
                throw wrap(e222);
            }
            throw th;
        }
        // The success path runs the same check, so any subscribe that leaves the session not ready
        // is followed by a reset.
        if (!this.session.isReady()) {
            this.session.reset();
        }
    }

    private static ProviderException wrap(ProviderException exception) {
        return exception;
    }
}
