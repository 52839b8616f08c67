/*
 * Collects timing counters for rounds of select calls, and its owner updates most of them directly
 * through the public fields. restart zeroes every counter and stamps the window start. report
 * writes one summary line covering the time since that start. checkDone is the only way the
 * private idle-check count grows, so that count is read only through report.
 */
package com.soldanor.net.nio;

import com.soldanor.init.Logger;

/**
 * Timing statistics of a poller's select rounds, reported and restarted about once a second.
 */
public class SelectStats {

    public long startTime;
    public long totalBusyTime;
    public long maxBusyTime;
    public long selectCount;
    public long totalKeyCount;
    public long maxSelectTime;
    public long emptySelectCount;
    private long checkCount;

    /**
     * Must run before the first round; otherwise report measures the window from time 0.
     */
    public void restart(long now) {
        this.startTime = now;
        this.totalBusyTime = 0;
        this.maxBusyTime = 0;
        this.selectCount = 0;
        this.totalKeyCount = 0;
        this.maxSelectTime = 0;
        this.emptySelectCount = 0;
        this.checkCount = 0;
    }

    public void checkDone() {
        this.checkCount++;
    }

    public void report(Logger log, long now, boolean detailed) {
        // Nothing is built when both levels are off, although the line is always written at info
        // level.
        if (!log.isDetailEnabled() && !log.isInfoEnabled()) {
            return;
        }
        StringBuilder text = new StringBuilder();
        text.append("selects: ").append(this.selectCount).append(" in ").append(now - this.startTime)
            .append(" ms, empty: ").append(this.emptySelectCount)
            .append(", busy: ").append(this.totalBusyTime).append(" ms");
        if (detailed) {
            // Keys per select uses integer division and is guarded for a window with no selects:
            // 25 keys over 10 selects reports 2, and 0 selects reports 0.
            text.append(" (max ").append(this.maxBusyTime).append(" ms), max select: ").append(this.maxSelectTime)
                .append(" ms, keys per select: ").append(this.selectCount == 0 ? 0 : this.totalKeyCount / this.selectCount)
                .append(", idle checks: ").append(this.checkCount);
        }
        log.info(text.toString());
    }
}
