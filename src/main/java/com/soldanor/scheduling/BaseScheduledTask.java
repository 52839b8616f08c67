/*
 * Base for tasks that always pass false as the fixedRate flag to BaseTask.
 */
package com.soldanor.scheduling;

public abstract class BaseScheduledTask extends BaseTask {
    public BaseScheduledTask()
    {
      super(false);
    }
}
