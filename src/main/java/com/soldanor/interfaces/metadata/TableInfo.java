/*
 * Describes one subscribed table to the metadata provider. The constructor stores each value, and
 * each getter returns its field unchanged. Two getter names differ from their fields: getWinIndex
 * returns windowIndex, and getId returns the group.
 */
package com.soldanor.interfaces.metadata;

/**
 * A subscribed table as it is told to the metadata provider.
 */
public class TableInfo {

    private final int windowIndex;
    private final Mode mode;
    private final String group;
    private final String dataAdapter;
    private final String schema;
    /**
     * min and max are stored as given, with no ordering enforced between them.
     */
    private final int min;
    private final int max;
    private final String selector;

    public TableInfo(int windowIndex, Mode mode, String group, String dataAdapter, String schema, int min, int max, String selector) {
        this.windowIndex = windowIndex;
        this.mode = mode;
        this.group = group;
        this.dataAdapter = dataAdapter;
        this.schema = schema;
        this.min = min;
        this.max = max;
        this.selector = selector;
    }

    public int getWinIndex() {
        return windowIndex;
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * This returns the group string passed to the constructor.
     */
    public String getId() {
        return group;
    }

    public String getDataAdapter() {
        return dataAdapter;
    }

    public String getSchema() {
        return schema;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public String getSelector() {
        return selector;
    }
}
