package com.soldanor.diff;

import com.soldanor.buffer.Codec;
import com.soldanor.dispatch.Update;
import com.soldanor.init.Logger;
import com.soldanor.push.session.Session;
import com.soldanor.push.subscription.Subscription;
import com.soldanor.subscription2.Table;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the updates of a page for one item of a table and writes them to the session's channel.
 */
public class PageTracker {

    private final int itemIndex;
    private final Subscription.Settings settings;
    private final Logger log;
    private final List<Update> page = new ArrayList<>();
    private int pageCount;

    private PageTracker(int itemIndex, Subscription.Settings settings, Logger log) {
        this.itemIndex = itemIndex;
        this.settings = settings;
        this.log = log;
    }

    /** A tracker for an item of the table, written for the given session. */
    public static PageTracker create(Table table, int itemIndex, Subscription.Settings settings, Session session, Logger log) {
        return new PageTracker(itemIndex, settings, log);
    }

    public void track(Update update) {
        if (page.isEmpty()) {
            pageCount++;
        }
        page.add(update);
    }

    /** How many pages have been started since the last reset. */
    public int getPageCount() {
        return pageCount;
    }

    /** Writes the updates of the page to the channel and starts a new page. */
    public void flush(List<String> channel, Codec codec) {
        for (Update update : page) {
            channel.add(settings.getId() + "," + itemIndex + "," + new String(Codec.encode(update.describe(), false), StandardCharsets.UTF_8));
        }
        if (log.isDebugEnabled()) {
            log.debug(settings.getId() + "," + itemIndex + ": " + page.size() + " updates");
        }
        page.clear();
    }

    public void reset() {
        page.clear();
        pageCount = 0;
    }
}
