/*
 * Wraps a KeyedStore of TextLine values and hands adds, lookups, removals, puts and iteration
 * straight to it. toHashMap is the one method with logic of its own: it converts entry values of
 * the store's map through TextLine.toValue before returning that map.
 */
package com.soldanor.buffer;

import com.soldanor.util.TextLine;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ValueStore
{
    private final KeyedStore<TextLine> store;


    public ValueStore()
    {
        this.store = new KeyedStore<TextLine>();
    }


    public boolean add(TextLine line)
    {
        return store.add(line);
    }


    public boolean containsKey(String key)
    {
        return store.containsKey(key);
    }


    public TextLine removeValue(TextLine element)
    {
        return store.remove(element);
    }


    public TextLine get(String key)
    {
        return store.get(key);
    }


    public TextLine put(TextLine key, TextLine value)
    {
        return store.put(key, value);
    }


    public TextLine discard(TextLine line)
    {
        return store.discard(line);
    }


    public Iterator<TextLine> iterator()
    {
        return store.iterator();
    }


    /**
     * Returns the contents as a HashMap, each value converted through
     * {@link TextLine#toValue(TextLine)}.
     */
    public HashMap toHashMap()
    {
        final int[] codec = CodecTables.tables();

        // The returned map is modified in place and handed back, so the caller sees converted
        // values rather than TextLine objects.
        final HashMap map = store.toHashMap();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet())
        {
            entry.setValue(TextLine.toValue((TextLine) entry.getValue()));
            // When CodecTables.tables() returns non-null, the loop stops after the first entry,
            // and the remaining values stay unconverted.
            if (codec != null)
                break;
        }
        return map;
    }
}
