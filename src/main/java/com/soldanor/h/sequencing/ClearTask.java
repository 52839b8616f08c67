package com.soldanor.h.sequencing;

import com.soldanor.common.task.ResultCallback;

/**
 * Callback that schedules the next request queued under the same key
 * and then releases its source.
 */
class ClearTask extends ResultCallback
{
    final RequestTask session2;

    private final static String label = "";

    ClearTask(RequestTask session2, TaskContext cause)
    {
        super(cause);
        this.session2 = session2;
    }

    public void clear(String sessionId)
    {
        // schedule the next request queued under the same key
        QueuedRequest nev = ItemRequestQueue.dequeueNextFor(session2.queue, RequestTask.getKey(session2));
        if (nev != null)
        {
            ItemRequestQueue.getScheduler(session2.queue).schedule(
                new RequestTask(session2.queue, nev.item, RequestTask.getKey(session2), nev.handler, label));
        }
        getSource().release();
    }

    @Override
    public void dispatch(Object resource)
    {
        clear((String) resource);
    }

}
