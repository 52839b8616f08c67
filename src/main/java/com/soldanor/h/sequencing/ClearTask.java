package com.soldanor.h.sequencing;

import com.soldanor.common.task.ResultCallback;

/**
 * Callback that schedules the next request queued under the same key
 * and then releases its source.
 */
class ClearTask extends ResultCallback
{
    final SequencedTask task;

    private final static String label = "";

    ClearTask(SequencedTask task, TaskContext cause)
    {
        super(cause);
        this.task = task;
    }

    public void clear(String sessionId)
    {
        // schedule the next request queued under the same key
        QueuedRequest next = ItemRequestQueue.callDequeueNext(task.queue, SequencedTask.getKey(task));
        if (next != null)
        {
            ItemRequestQueue.executorOf(task.queue).execute(
                new SequencedTask(task.queue, next.request, SequencedTask.getKey(task), next.immediate, label));
        }
        getSource().release();
    }

    @Override
    public void dispatch(Object resource)
    {
        clear((String) resource);
    }

}
