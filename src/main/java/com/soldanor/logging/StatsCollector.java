package com.soldanor.logging;

import com.soldanor.init.Logger;
import com.soldanor.monitoring.SessionStats;
import com.soldanor.monitoring.StatsListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes the statistics samples to a statistics logger, every 1, 10 or 60 seconds when the
 * logger is at trace, debug or info level (at that level), or each sample at warn level; the
 * lines are written by a queue thread unless the configuration says not to use the queue.
 */
abstract class StatsCollector implements StatsListener {

    static final String[] NAMES = {"sessions", "connections", "threads", "used_memory", "bytes_in", "bytes_out",
        "in_rate", "out_rate", "event_rate", "cpu_load"};

    private static ExecutorService queue;

    private final boolean doNotUseQueue;
    private long lastWrite;

    StatsCollector(boolean doNotUseQueue) {
        this.doNotUseQueue = doNotUseQueue;
    }

    /** The statistics logger this collector writes to. */
    abstract Logger getLogger();

    abstract String format(SessionStats stats);

    static Object[] values(SessionStats stats) {
        return new Object[] {stats.getCurrentSessions(), stats.getCurrentConnections(), stats.getCurrentThreads(),
            stats.getUsedMemory(), stats.getTotalInboundBytes(), stats.getTotalOutboundBytes(), stats.getInboundRate(),
            stats.getOutboundRate(), stats.getEventRate(), stats.getCpuLoad()};
    }

    @Override
    public boolean isClosed() {
        return false;
    }

    @Override
    public void onStats(SessionStats stats) {
        Logger logger = getLogger();
        int period = LoggingBootstrap.levelOf(logger);
        long now = System.currentTimeMillis();
        if (period < 0 || now - lastWrite < period * 1000L) {
            return;
        }
        lastWrite = now;
        String line = format(stats);
        Runnable write = () -> {
            if (period == 1) {
                logger.trace(line);
            } else if (period == 10) {
                logger.debug(line);
            } else if (period == 60) {
                logger.info(line);
            } else {
                logger.warn(line);
            }
        };
        if (doNotUseQueue) {
            write.run();
        } else {
            queue().execute(write);
        }
    }

    private static synchronized ExecutorService queue() {
        if (queue == null) {
            queue = Executors.newSingleThreadExecutor(task -> {
                Thread thread = new Thread(task, "Statistics log");
                thread.setDaemon(true);
                return thread;
            });
        }
        return queue;
    }
}
