/*
 * Stores a period whose sign records the constructor's first flag: setDelay keeps the sign,
 * getDelay strips it, and schedule passes acceptAllPast as true only for a negative value.
 */
package com.soldanor.scheduling;

public class Period {
	private long delay;

  public Period(boolean first) {
    super();
    if (first)
      delay = -1;
    else
      delay = 1;
  }

  public final void setDelay(long value) {
    assert value > 0;
    // For example, Period(true) starts at -1, so setDelay(30) stores -30 and getDelay returns 30.
    delay = delay > 0 ? value : -value;
  }

  public final long getDelay() {
    return delay > 0 ? delay : -delay;
  }

  protected final int nextRemaining(Clock clock) {
    long interval = getDelay();
    long instant = clock.nextInstant(interval);
    return (int) (instant - interval);
  }

  protected final void schedule(Clock clock, int delay) {
    boolean acceptAllPast = this.delay < 0;
    clock.schedule(getDelay() + delay,
        System.currentTimeMillis(), acceptAllPast);
  }

  protected final void reschedule(Clock clock) {
    clock.cancel(getDelay());
  }
}
