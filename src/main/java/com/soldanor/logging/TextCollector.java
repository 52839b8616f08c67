/*
 * Formats each statistics sample as one line of name=value pairs for the text statistics logger;
 * StatsCollector decides when and how the line is written.
 */
package com.soldanor.logging;

import com.soldanor.init.Logger;
import com.soldanor.monitoring.SessionStats;

/**
 * Writes each statistics sample as a line of named values to the text statistics logger.
 */
public class TextCollector extends StatsCollector {

    public TextCollector(boolean doNotUseQueue) {
        super(doNotUseQueue);
    }

    @Override
    public String getSourceId() {
        return "text";
    }

    @Override
    Logger getLogger() {
        return LoggingBootstrap.getTextSettings();
    }

    @Override
    String format(SessionStats stats) {
        StringBuilder sb = new StringBuilder();
        appendTextSample(sb, stats);
        return sb.toString();
    }

    protected void appendTextSample(StringBuilder sb, SessionStats stats) {
        Object[] values = values(stats);
        for (int i = 0; i < NAMES.length; i++) {
            // NAMES and values both hold ten entries in the same order, giving for example
            // "sessions=3, connections=5, ..." with no separator before the first pair.
            sb.append(i == 0 ? "" : ", ").append(NAMES[i]).append('=').append(values[i]);
        }
    }
}
