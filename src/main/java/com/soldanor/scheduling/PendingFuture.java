/*
 * Connects a task to a CompletableFuture supplied later through completeWith, and reads and writes
 * the future field under the owner Scheduler's lock. The field starts null and becomes the target
 * or one of the scheduler's cancelled and done markers. This way a cancel that arrives before any
 * target is remembered, and completeWith then fails the target with a CancellationException.
 */
package com.soldanor.scheduling;

import com.soldanor.engine.session.TaskKey;
import com.soldanor.init.StartupConfig;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

public final class PendingFuture extends AbstractTask {
  private static final String ALREADY_PENDING_MESSAGE = String.copyValueOf("".toCharArray()).intern();
  final Scheduler owner;
  private CompletableFuture<?> future;
  /**
   * Key from Scheduler.bind, which computeDelay uses to look this task up again.
   */
  private volatile TaskKey session;

  public PendingFuture(Scheduler owner, Clock clock) {
    super(clock);
    future = null;
    this.owner = owner;
  }

  @Override
  public void initialize() {
    session = Scheduler.bind(owner, this);
    super.initialize();
  }

  static boolean cancel(PendingFuture task) {
    return task.tryCancel();
  }

  public void completeWith(CompletableFuture<?> target) {
    String log = Context.mode();
    // Nothing is recorded when the scheduler has no lock object.
    if (Scheduler.getLock(owner) != null)
      synchronized (Scheduler.getLock(owner)) {
        if (future == Scheduler.cancelledMarker()) {
          target.completeExceptionally(new CancellationException(description(), true));
          future = Scheduler.doneMarker();
          if (log != null) return;
        }
        if (future != null) {
          assert false;
          target.completeExceptionally(new Exception(ALREADY_PENDING_MESSAGE));
          if (log != null) return;
        }
        // An already completed target is not stored; the done marker is recorded instead.
        if (!target.isDone()) {
          future = target;
          if (log != null) return;
        }
        future = Scheduler.doneMarker();
      }
  }

  // Fails the pending future, or marks this task as cancelled when none is pending yet.
  private boolean tryCancel() {
    assert Scheduler.getLock(owner) != null;
    synchronized (Scheduler.getLock(owner)) {
      // Returns false when already cancelled or when only the cancelled marker is set, and true
      // when a stored target was failed or the done marker was present.
      if (future == Scheduler.cancelledMarker()) {
        return false;
      }
      if (future != null) {
        if (future == Scheduler.doneMarker()) {
          return true;
        }
        future.completeExceptionally(new CancellationException(description(), false));
        future = Scheduler.doneMarker();
        return true;
      }
      future = Scheduler.cancelledMarker();
      return false;
    }
  }

  @Override
  public long computeDelay(Supplier<String> message, StartupConfig config) {
    long delay = super.computeDelay(message, config);
    PendingFuture current = Scheduler.lookup(owner, session);
    assert current == this;
    return delay;
  }
}
