/*
 * Wraps the inherited call so that a RuntimeException or Error thrown by the task is logged and
 * turned into a null result instead of propagating.
 */
package com.soldanor.scheduling;

public abstract class BaseCallable<V> extends BaseCallableTask<V> {
    public BaseCallable(boolean fixedRate)
    {
        super(fixedRate);
    }
    private static final String ERROR_MESSAGE = String.copyValueOf("".toCharArray()).intern();

    @Override
    public final V call() {
      try {
        return super.call();
      } catch (RuntimeException | Error exc) {
        LOG.logger.error(ERROR_MESSAGE, exc);
        return null;
      }
    }

}
