/*
 * Dispatch casts the resource to a String and hands it to report, which writes the constant label
 * to the logger only for a non-null session.
 */
package com.soldanor.h.sequencing;

import com.soldanor.init.Logger;
import com.soldanor.common.task.ResultCallback;

/**
 * Callback that writes to the given sink when a result is received.
 */
class ResultTask extends ResultCallback
{
   final ItemRequestQueue owner;
   final Logger resultSink;

    private final static String label = "";

    ResultTask(ItemRequestQueue owner, TaskContext cause, Logger resultSink)
    {
        super(cause);
        this.owner = owner;
        this.resultSink = resultSink;
    }

    public void report(String session)
    {
        if (session != null)
        {
            resultSink.log(label);
        }
    }

    @Override
    public void dispatch(Object resource)
    {
        // A resource that is not a String fails here with ClassCastException.
        report((String) resource);
    }
}
