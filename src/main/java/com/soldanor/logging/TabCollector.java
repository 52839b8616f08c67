package com.soldanor.logging;

import com.soldanor.init.Logger;
import com.soldanor.monitoring.SessionStats;

/**
 * Writes the statistics samples as a table to the tab statistics logger: a header line of the
 * column names first, then one line of values a sample, separated by {@link #getSep()}.
 */
public class TabCollector extends StatsCollector {

    private boolean headerWritten;

    public TabCollector(boolean doNotUseQueue) {
        super(doNotUseQueue);
    }

    public String getSep() {
        return "\t";
    }

    @Override
    public String getSourceId() {
        return "tab";
    }

    @Override
    Logger getLogger() {
        return LoggingBootstrap.getTabSettings();
    }

    @Override
    String format(SessionStats stats) {
        StringBuilder sb = new StringBuilder();
        if (!headerWritten) {
            fillHeader(sb);
            sb.append(System.lineSeparator());
            headerWritten = true;
        }
        appendTabSample(sb, stats);
        return sb.toString();
    }

    public void fillHeader(StringBuilder sb) {
        sb.append(String.join(getSep(), NAMES));
    }

    protected void appendTabSample(StringBuilder sb, SessionStats stats) {
        Object[] values = values(stats);
        for (int i = 0; i < values.length; i++) {
            sb.append(i == 0 ? "" : getSep()).append(values[i]);
        }
    }
}
