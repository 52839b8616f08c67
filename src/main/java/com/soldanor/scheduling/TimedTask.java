/*
 * Repeating timer for one node. reset stores a start time and step and requests the first run.
 * Each fire triggers the node with zero delay and advances currentTime by step, and expire returns
 * that next time, or -1 once clear has dropped the node.
 */
package com.soldanor.scheduling;

import com.soldanor.buffer.AccessMarker;
import com.soldanor.executor.Task;
import com.soldanor.engine.scheduling.executor.TaskGroup;

class TimedTask extends Task {

  private long currentTime;
  private long step;
  private Node target;

  private TimedTask(TaskGroup taskGroup, Node target) {
    super(taskGroup, false);
    this.target = target;
  }

  TimedTask(TaskGroup taskGroup, Node target, AccessMarker token) {
    this(taskGroup, target);
  }

  @Override
  public long expire() {
    return target == null ? -1 : currentTime;
  }

  @Override
  public void fire() {
    target.trigger(0);
    currentTime += step;
  }

  @Override
  public void cleanup() {}

  public void reset(long startTime, long period) {
    this.currentTime = startTime;
    this.step = period;
    scheduleAt(currentTime);
  }

  public void clear() {
    target = null;
  }
}
