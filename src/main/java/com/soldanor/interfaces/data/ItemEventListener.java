package com.soldanor.interfaces.data;

import java.util.Map;

/**
 * What a data adapter sends its item events to. The smart forms take the handle the adapter was
 * given when the item was subscribed, the others the item name.
 */
public interface ItemEventListener {

    void update(String item, ItemEvent event, boolean isSnapshot);

    void update(String item, OldItemEvent event, boolean isSnapshot);

    void update(String item, Map event, boolean isSnapshot);

    void update(String item, IndexedItemEvent event, boolean isSnapshot);

    void smartUpdate(Object itemHandle, ItemEvent event, boolean isSnapshot);

    void smartUpdate(Object itemHandle, OldItemEvent event, boolean isSnapshot);

    void smartUpdate(Object itemHandle, Map event, boolean isSnapshot);

    void smartUpdate(Object itemHandle, IndexedItemEvent event, boolean isSnapshot);

    void endOfSnapshot(String item);

    void smartEndOfSnapshot(Object itemHandle);

    void clearSnapshot(String item);

    void smartClearSnapshot(Object itemHandle);

    /** Declares, for some fields of the item, the diff algorithms allowed, in order of preference. */
    void declareFieldDiffOrder(String item, Map<String, DiffAlgorithm[]> algorithms);

    void smartDeclareFieldDiffOrder(Object itemHandle, Map<String, DiffAlgorithm[]> algorithms);

    /** Reports a failure of the data adapter that the server cannot go on from. */
    void failure(Throwable cause);
}
