/*
 * Fills one statistics sample from JVM management beans and from the session, connection and
 * traffic beans found through MBeanLocator. onSample sets JVM figures directly and adds each
 * bean's counts into the fields, so figures from several listeners, resources or loads are summed.
 * The getters then return the stored values. Being protected, the fields can also be set by
 * subclasses.
 */
package com.soldanor.monitoring;

import com.soldanor.jmx.Load;
import com.soldanor.jmx.Resource;
import com.soldanor.net.server.EventHandlerMBean;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.Date;

/**
 * One sample of the server statistics, taken by {@link #onSample()} from the JVM and from the
 * monitoring beans that count sessions, connections and traffic; a figure that no part of the
 * server counts stays 0.
 */
public class SessionStats {

    /**
     * Filled by onSample from Resource beans, together with totalSessions and the streaming and
     * polling counts; maxSessions is not set there.
     */
    protected long currentSessions;
    protected long maxSessions;
    protected long totalSessions;
    protected long currentStreamingSessions;
    protected long currentPollingSessions;
    protected long currentConnections;
    protected long maxConnections;
    /**
     * currentConnections and maxConnections are sums over EventHandlerMBean listeners;
     * totalConnections is not set by onSample.
     */
    protected long totalConnections;
    protected long currentItems;
    protected long maxItems;
    protected long currentSubscriptions;
    protected long maxSubscriptions;
    protected long totalSubscriptions;
    protected long inboundEvents;
    protected long outboundEvents;
    protected long lostEvents;
    protected long filteredEvents;
    protected long totalUpdates;
    protected long maxUpdates;
    /**
     * Thread counts of the whole JVM from ThreadMXBean; the pool and task fields below are not set
     * by onSample.
     */
    protected long currentThreads;
    protected long maxThreads;
    protected long pooledThreads;
    protected long queuedTasks;
    protected long maxQueuedTasks;
    protected long activeTasks;
    protected long completedTasks;
    protected long rejectedTasks;
    protected long waitingTasks;
    /**
     * Bytes, from Runtime; usedMemory is derived from totalMemory and freeMemory.
     */
    protected long usedMemory;
    protected long freeMemory;
    protected long totalMemory;
    protected long maxMemory;
    /**
     * Summed over all garbage collectors.
     */
    protected long gcCount;
    /**
     * inboundBytes and outboundBytes are copies of the totals, made after the Load loop.
     */
    protected long inboundBytes;
    protected long outboundBytes;
    protected long totalInboundBytes;
    protected long totalOutboundBytes;
    protected long cpuCount;
    protected long rejectedSessions;
    protected long maxInboundBytes;
    protected long maxOutboundBytes;
    protected long clientCount;
    protected long maxClientCount;
    protected long uptime;
    protected long timeouts;
    protected long latency;
    protected long errorCount;
    protected long warningCount;
    /**
     * Each rate is a sum of the Load beans' rates; bandwidthRate is inbound plus outbound.
     */
    protected double inboundRate;
    protected double outboundRate;
    protected double eventRate;
    protected double bandwidthRate;
    protected double cpuLoad;
    /**
     * Null until onSample runs.
     */
    protected Date timestamp;

    /** Takes the sample. */
    public void onSample() {
        Runtime runtime = Runtime.getRuntime();
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        // The timestamp is taken before the figures, so it marks the start of the sample.
        timestamp = new Date();
        uptime = ManagementFactory.getRuntimeMXBean().getUptime();
        cpuCount = runtime.availableProcessors();
        // getSystemLoadAverage is negative when the platform has no load average, and the floor
        // makes that case read as 0; the figure is the OS load average, not a percentage.
        cpuLoad = Math.max(0, ManagementFactory.getOperatingSystemMXBean().getSystemLoadAverage());
        freeMemory = runtime.freeMemory();
        totalMemory = runtime.totalMemory();
        maxMemory = runtime.maxMemory();
        // Example: totalMemory 512 MB and freeMemory 200 MB give usedMemory 312 MB, the heap in
        // use within what the JVM has reserved.
        usedMemory = totalMemory - freeMemory;
        currentThreads = threads.getThreadCount();
        maxThreads = threads.getPeakThreadCount();
        // A collector that cannot report its count returns -1, which the floor turns into 0
        // instead of lowering the sum: counts 12, 3 and -1 add to 15. The sums start from the
        // field's value, so only a fresh object gives this sample's own total.
        for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans()) {
            gcCount += Math.max(0, gc.getCollectionCount());
        }
        for (EventHandlerMBean listener : MBeanLocator.find(EventHandlerMBean.class)) {
            currentConnections += listener.getOpenConnections();
            // Peaks are added per listener, so two listeners with peaks 10 and 5 report 15 even if
            // they never peaked together.
            maxConnections += listener.getPeakConnections();
        }
        for (Resource resource : MBeanLocator.find(Resource.class)) {
            // Each resource adds its sessions; with no Resource registered these stay 0.
            currentSessions += resource.getActiveSessions();
            totalSessions += resource.getStartedSessions();
            currentStreamingSessions += resource.getStreamingSessions();
            currentPollingSessions += resource.getPollingSessions();
        }
        for (Load load : MBeanLocator.find(Load.class)) {
            // Byte totals and rates are summed over every registered Load bean.
            totalInboundBytes += load.getBytesIn();
            totalOutboundBytes += load.getBytesOut();
            inboundRate += load.getBytesInRate();
            outboundRate += load.getBytesOutRate();
            eventRate += load.getEventsRate();
        }
        // The plain byte figures repeat the totals, so getInboundBytes and getTotalInboundBytes
        // return the same value.
        inboundBytes = totalInboundBytes;
        outboundBytes = totalOutboundBytes;
        // Example: an inbound rate of 1500 and an outbound rate of 2500 give a bandwidthRate of
        // 4000, in the unit the Load beans report.
        bandwidthRate = inboundRate + outboundRate;
    }

    public long getCurrentSessions() {
        return currentSessions;
    }

    public long getMaxSessions() {
        return maxSessions;
    }

    public long getTotalSessions() {
        return totalSessions;
    }

    public long getCurrentStreamingSessions() {
        return currentStreamingSessions;
    }

    public long getCurrentPollingSessions() {
        return currentPollingSessions;
    }

    public long getCurrentConnections() {
        return currentConnections;
    }

    /**
     * A sum of per-listener peaks, not the peak of the summed connections.
     */
    public long getMaxConnections() {
        return maxConnections;
    }

    public long getTotalConnections() {
        return totalConnections;
    }

    public long getCurrentItems() {
        return currentItems;
    }

    public long getMaxItems() {
        return maxItems;
    }

    public long getCurrentSubscriptions() {
        return currentSubscriptions;
    }

    public long getMaxSubscriptions() {
        return maxSubscriptions;
    }

    public long getTotalSubscriptions() {
        return totalSubscriptions;
    }

    public long getInboundEvents() {
        return inboundEvents;
    }

    public long getOutboundEvents() {
        return outboundEvents;
    }

    public long getLostEvents() {
        return lostEvents;
    }

    public long getFilteredEvents() {
        return filteredEvents;
    }

    public long getTotalUpdates() {
        return totalUpdates;
    }

    public long getMaxUpdates() {
        return maxUpdates;
    }

    public long getCurrentThreads() {
        return currentThreads;
    }

    public long getMaxThreads() {
        return maxThreads;
    }

    public long getPooledThreads() {
        return pooledThreads;
    }

    public long getQueuedTasks() {
        return queuedTasks;
    }

    public long getMaxQueuedTasks() {
        return maxQueuedTasks;
    }

    public long getActiveTasks() {
        return activeTasks;
    }

    public long getCompletedTasks() {
        return completedTasks;
    }

    public long getRejectedTasks() {
        return rejectedTasks;
    }

    public long getWaitingTasks() {
        return waitingTasks;
    }

    /**
     * totalMemory minus freeMemory at the time of the sample.
     */
    public long getUsedMemory() {
        return usedMemory;
    }

    public long getFreeMemory() {
        return freeMemory;
    }

    public long getTotalMemory() {
        return totalMemory;
    }

    public long getMaxMemory() {
        return maxMemory;
    }

    /**
     * 0 when no collector reports a count.
     */
    public long getGcCount() {
        return gcCount;
    }

    /**
     * Equal to getTotalInboundBytes after onSample.
     */
    public long getInboundBytes() {
        return inboundBytes;
    }

    public long getOutboundBytes() {
        return outboundBytes;
    }

    public long getTotalInboundBytes() {
        return totalInboundBytes;
    }

    public long getTotalOutboundBytes() {
        return totalOutboundBytes;
    }

    public long getCpuCount() {
        return cpuCount;
    }

    public long getRejectedSessions() {
        return rejectedSessions;
    }

    public long getMaxInboundBytes() {
        return maxInboundBytes;
    }

    public long getMaxOutboundBytes() {
        return maxOutboundBytes;
    }

    public long getClientCount() {
        return clientCount;
    }

    public long getMaxClientCount() {
        return maxClientCount;
    }

    public long getUptime() {
        return uptime;
    }

    public long getTimeouts() {
        return timeouts;
    }

    public long getLatency() {
        return latency;
    }

    public long getErrorCount() {
        return errorCount;
    }

    public long getWarningCount() {
        return warningCount;
    }

    public double getInboundRate() {
        return inboundRate;
    }

    public double getOutboundRate() {
        return outboundRate;
    }

    public double getEventRate() {
        return eventRate;
    }

    public double getBandwidthRate() {
        return bandwidthRate;
    }

    /**
     * Never negative after onSample.
     */
    public double getCpuLoad() {
        return cpuLoad;
    }

    /**
     * Null before onSample.
     */
    public Date getTimestamp() {
        return timestamp;
    }
}
