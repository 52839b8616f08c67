package com.soldanor.diff;

import com.soldanor.buffer.Codec;
import com.soldanor.dispatch.Update;
import com.soldanor.init.Logger;
import com.soldanor.push.session.Session;
import com.soldanor.push.subscription.Subscription;
import com.soldanor.subscription2.Table;
import com.soldanor.transport.BaseEncoder;
import com.soldanor.transport.request.SubscriptionRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the updates of a page for one item of a table and encodes them into the session's channel, under the
 * subscription's id and the item's index, with the values of the table's fields.
 */
public class PageTracker {

    private final int itemIndex;
    private final Subscription.Settings settings;
    private final Logger log;
    private final SubscriptionRequest request;
    private final String[] fields;
    private final List<Update> page = new ArrayList<>();
    private int pageCount;

    private PageTracker(int itemIndex, Subscription.Settings settings, String[] fields, Logger log) {
        this.itemIndex = itemIndex;
        this.settings = settings;
        this.log = log;
        this.request = new SubscriptionRequest(settings.getId(), null, Integer.toString(itemIndex), null);
        this.fields = fields;
    }

    /** A tracker for an item of the table, written for the given session. */
    public static PageTracker create(Table table, int itemIndex, Subscription.Settings settings, Session session, Logger log) {
        return new PageTracker(itemIndex, settings, table.getItems(), log);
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

    /** Encodes the updates of the page into the channel and starts a new page; an update too big for it is dropped. */
    public void flush(BaseEncoder channel, Codec codec) {
        for (Update update : page) {
            if (!channel.writeUpdate(request, update.getFields(), fields)) {
                log.warn(settings.getId() + "," + itemIndex + ": update too big for the frame, dropped: " + update.describe());
            }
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
