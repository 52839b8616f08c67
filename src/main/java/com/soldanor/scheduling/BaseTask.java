/*
 * Runs the inherited executable and logs any RuntimeException or Error it throws, so such a
 * failure does not escape run to the calling thread.
 */
package com.soldanor.scheduling;

public abstract class BaseTask extends BaseExecutable {
    public BaseTask(boolean fixedRate)
    {
      super(fixedRate);
    }

    private static final String logMessage = String.copyValueOf("".toCharArray()).intern();

    @Override
    public void run() {
      try {
        super.run(); 
      } catch (RuntimeException | Error exc) {
        LOG.logger.error(logMessage, exc);
      }
    }

}
