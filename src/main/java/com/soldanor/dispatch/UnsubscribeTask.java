/*
 * Scheduled task that asks the provider of an ItemRemoval's entry to unsubscribe that entry's item
 * name, logging the name at debug level first. The log message prefix is built once when the class
 * loads.
 */
package com.soldanor.dispatch;

import com.soldanor.engine.scheduling.ScheduledTask;
import com.soldanor.metadata.binding.ServiceException;

class UnsubscribeTask extends ScheduledTask {
    private static final String messagePrefix;
    final ItemRemoval owner;

    UnsubscribeTask(ItemRemoval removal) {
        this.owner = removal;
    }

    @Override
    public void execute() {
        try {
            // isDebugEnabled guards the call, so the message string is concatenated only when
            // debug output is on.
            if (Dispatcher.getLogger().isDebugEnabled()) {
                Dispatcher.getLogger().debug(messagePrefix + this.owner.entry.itemName);
            }
        }  catch (ServiceException e) {
            throw wrap(e);
        }
        try {
            // Only the item name and a false flag are passed; a ServiceException from the provider
            // is ignored, so a failed unsubscribe still ends the task normally.
            this.owner.entry.provider.unsubscribe(null, null, this.owner.entry.itemName, null, false);
        } catch (ServiceException e) {
        }
    }

    private static ServiceException wrap(ServiceException exception) {
        return exception;
    }

    static {
        // decode the embedded string
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 76;
                    break;
                case 4:
                    key = 10;
                    break;
                case 5:
                    key = 39;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (51 ^ key));
            index++;
        } while (index < chars.length);
        messagePrefix = new String(chars).intern();
    }
}
