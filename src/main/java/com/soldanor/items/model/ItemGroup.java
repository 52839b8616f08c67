package com.soldanor.items.model;

import com.soldanor.adapters.binding.DataSet;
import com.soldanor.common.ConsistencyException;
import com.soldanor.common.buffer.BufferSize;
import com.soldanor.protocol.errors.InvalidRequestException;
import com.soldanor.scheduling.Log;
import com.soldanor.subscription2.Table;
import com.soldanor.util.TextLine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A group of items subscribed together: its size, the buffer its items get, its position among
 * the groups of the request and the tables it holds.
 */
public class ItemGroup {

    private final int itemCount;
    private final BufferSize bufferSize;
    private final List<Table> tables = new ArrayList<>();
    private Integer index;
    private Log log;
    private boolean done;

    public ItemGroup(int itemCount, BufferSize bufferSize) {
        this.itemCount = itemCount;
        this.bufferSize = bufferSize;
    }

    /**
     * Makes a group whose table is given whole: its items with their buffer sizes and
     * frequencies, and its fields. The table is checked as it is made, so the options that
     * steer the checks of a request's tables do not apply to it.
     */
    public static ItemGroup create(int itemCount, String selector, TextLine group, TextLine mode, String[] items,
            int[] bufferSizes, long[] frequencies, TextLine schema, String[] fields, DataSet dataSet, TextLine keyField,
            boolean validateSelector, boolean useCommandFields, Integer maxFrequency, Boolean initFromKernel,
            Boolean noWaitSnapshot, boolean showParameters, Log log) throws InvalidRequestException, ConsistencyException {
        ItemGroup result = new ItemGroup(itemCount, null);
        result.addTable(new Table(1, selector, mode, schema, fields, group, items, bufferSizes, frequencies, keyField, dataSet));
        result.log = log;
        result.done = true;
        return result;
    }

    public void setLog(Log log) {
        this.log = log;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void addTable(Table table) {
        tables.add(table);
    }

    public Iterator<Table> tables() {
        return tables.iterator();
    }

    /** Whether the group was made with its tables complete, so they need no checks. */
    public boolean isDone() {
        return done;
    }
}
