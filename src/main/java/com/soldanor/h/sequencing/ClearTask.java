package com.soldanor.h.sequencing;

import com.soldanor.common.task.ResultCallback;

/**
 * Callback that schedules the next request queued under the same key
 * and then releases its source.
 */
class ClearTask extends ResultCallback
{
    final SequencedTask session2;

    private final static String label = "";

    ClearTask(SequencedTask session2, TaskContext cause)
    {
        super(cause);
        this.session2 = session2;
    }

    public void clear(String sessionId)
    {
        // schedule the next request queued under the same key
        QueuedRequest nev = ItemRequestQueue.callDequeueNext(session2.queue, SequencedTask.getKey(session2));
        if (nev != null)
        {
            ItemRequestQueue.executorOf(session2.queue).execute(
                new SequencedTask(session2.queue, nev.request, SequencedTask.getKey(session2), nev.immediate, label));
        }
        getSource().release();
    }

    @Override
    public void dispatch(Object resource)
    {
        clear((String) resource);
    }

}
