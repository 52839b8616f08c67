package com.soldanor.h.sequencing;

import com.soldanor.common.ValueUtils;
import com.soldanor.session.SessionRegistry;
import com.soldanor.subscription.SubscriptionRequest;

/**
 * Configuration data computed at subscription time.
 */
public final class SubscriptionConfig
{
    private final long timeoutMillis;
    private final int itemCount;
    private final int rowCount;
    private final long startTime;
    private long deadline;
    private volatile long position;
    private final boolean enabled;
    private final boolean ordered;
    private final int groupCount;
    private final long pageSize;
    private final long maxBytes;

    public SubscriptionConfig(SubscriptionRequest sub, long timeoutMillis, long itemBufferingMaxTime, long lostDelta, long partialDelta, boolean managed)
    {
        this(sub.isDegradable(), sub.isRecoverable(), sub.isRecoverable() ? sub.getPosition() : 0l,
            sub.getSize(), sub.getMillis(), false,
            timeoutMillis, itemBufferingMaxTime, lostDelta, partialDelta, managed, sub.isOrdered());
    }

    public SubscriptionConfig(boolean degradable, boolean recoverable, long position, Long size, Long millis, boolean unmanaged,
        long timeoutMillis, long itemBufferingMaxTime, long lostDelta, long partialDelta, boolean managed, boolean ordered)
    {
        // timeout
        this.timeoutMillis = timeoutMillis;

        // calculate item capacity
        itemCount = ValueUtils.toInt(itemBufferingMaxTime);

        // calculate row capacity
        rowCount = ValueUtils.toInt(lostDelta);

        startTime = degradable ? Sequencer.currentTime() : 0;

        // store ordered flag
        this.ordered = ordered;

        // the configured page size, when set, otherwise the default one
        final long maxPageSize = Sequencer.limits.pageSizeLimit > 0 ? Sequencer.limits.pageSizeLimit : SessionRegistry.config.defaultPageSize;
        if (recoverable)
        {
            // calculate position
            this.enabled = true;
            setPosition(position);

            // calculate deadline, bounded by the maximum deadline
            if (Sequencer.getCheckPeriod() <= 0)
            {
                deadline = Sequencer.limits.maxDeadline;
            }
            else if (Sequencer.getCheckPeriod() > Sequencer.limits.maxDeadline)
            {
                deadline = Sequencer.limits.maxDeadline;
            }
            else
            {
                deadline = Sequencer.getCheckPeriod();
            }

            // calculate quota
            groupCount = -1; // not used

            // calculate max bytes, bounded by the maximum deadline
            if (size == null || size <= 0)
            {
                maxBytes = 0L;
            }
            else if (size > Sequencer.limits.maxDeadline)
            {
                maxBytes = Sequencer.limits.maxDeadline;
            }
            else
            {
                maxBytes = size;
            }

            // calculate page size
            pageSize = -1l; // not used
        }
        else if (!managed)
        {
            // calculate position
            this.enabled = true;
            this.position = 0;

            // calculate deadline
            long wantedDeadline;
            if (millis == null || millis <= 0)
            {
                // when no timeout is passed, use the default one
                wantedDeadline = Sequencer.limits.defaultTimeout;
            }
            else if (millis <= Sequencer.limits.minTimeout)
            {
                // lowest allowed value
                wantedDeadline = Sequencer.limits.minTimeout;
            }
            else if (millis < Sequencer.limits.maxTimeout || unmanaged)
            {
                // below the limit, or the limit is not enforced: the value is used as is
                wantedDeadline = millis;
            }
            else
            {
                // use the largest allowed value as the limit
                wantedDeadline = Sequencer.limits.maxTimeout;
            }

            // when the partial delta is given, use it, only if not above the deadline
            wantedDeadline = (partialDelta < 0 || partialDelta > wantedDeadline ) ? wantedDeadline : partialDelta;

            if (Sequencer.getCheckPeriod() <= 0 || wantedDeadline < Sequencer.getCheckPeriod())
            {
                deadline = wantedDeadline;
            }
            else
            {
                deadline = Sequencer.getCheckPeriod();
            }

            // calculate quota
            groupCount = -1; // not used

            // calculate max bytes
            maxBytes = wantedDeadline;

            // calculate page size
            pageSize = (size == null || size <= 0) ? -1l : size + maxPageSize;
        }
        else
        {
            // calculate position
            this.enabled = false;
            this.position = 0;

            // calculate deadline
            if (millis == null || millis <= 0)
            {
                // when no timeout is passed, use the default one
                deadline = Sequencer.limits.defaultTimeout;
            }
            else if (millis <= Sequencer.limits.minTimeout)
            {
                // lowest allowed value
                deadline = Sequencer.limits.minTimeout;
            }
            else if (millis < Sequencer.limits.maxTimeout || unmanaged)
            {
                // below the limit, or the limit is not enforced: the value is used as is
                deadline = millis;
            }
            else
            {
                // use the largest allowed value as the limit
                deadline = Sequencer.limits.maxTimeout;
            }

            // calculate quota: number of check periods covering the deadline, at least one
            groupCount = Sequencer.getCheckPeriod() <= 0 ? 1 : ((deadline % Sequencer.getCheckPeriod() > 0) ? (int)(deadline / Sequencer.getCheckPeriod()) + 1 : (int)(deadline / Sequencer.getCheckPeriod()));
            assert groupCount >= 1;

            // calculate max bytes
            maxBytes = (partialDelta < 0) ? -1l : ((partialDelta <= Sequencer.limits.minTimeout) ? Sequencer.limits.minTimeout : partialDelta);

            // calculate page size
            pageSize = (size == null || size <= 0) ? -1 : size + maxPageSize;
        }
    }

    public void setPosition(long position)
    {
        if (position < 0)
        {
            this.position = 0;
        }
        else if (position < Sequencer.limits.maxPosition)
        {
            this.position = position;
        }
        else
        {
            this.position = Sequencer.limits.maxPosition;
        }
    }

    public void setDeadline(long deadline)
    {
        this.deadline = deadline;
    }

    public boolean isExpired()
    {
        return ValueUtils.isExpired(timeoutMillis);
    }

    public boolean isOrdered()
    {
        return ordered;
    }

    static int getItemCount(SubscriptionConfig config)
    {
        return config.itemCount;
    }

    static long getStartTime(SubscriptionConfig config)
    {
        return config.startTime;
    }

    static long getDeadline(SubscriptionConfig config)
    {
        return config.deadline;
    }

    static int getGroupCount(SubscriptionConfig config)
    {
        return config.groupCount;
    }

    static int getRowCount(SubscriptionConfig config)
    {
        return config.rowCount;
    }

    static long getMaxBytes(SubscriptionConfig config)
    {
        return config.maxBytes;
    }

    static long getPageSize(SubscriptionConfig config)
    {
        return config.pageSize;
    }

    static boolean isEnabled(SubscriptionConfig config)
    {
        return config.enabled;
    }

    static long getPosition(SubscriptionConfig config)
    {
        return config.position;
    }

    static long getTimeoutMillis(SubscriptionConfig config)
    {
        return config.timeoutMillis;
    }
}
