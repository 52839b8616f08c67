package com.soldanor.session;

import com.soldanor.init.Logger;
import com.soldanor.streaming.binding.ItemKey;
import com.soldanor.streaming.binding.ItemType;
import com.soldanor.util.TextLine;

/**
 * A request for one item, waiting in a batch: the item's state and the source it is read from.
 */
class PendingItem extends RequestContext {

    /** Where the item request stands. */
    interface State {
        boolean isActive();
        boolean isList();
        Selection getSelection();
    }

    /** The items a request selects. */
    interface Selection {
        ItemKey getKey();
    }

    /** The source an item is read from. */
    interface Source {
        Descriptor getDescriptor();
    }

    /** What a source holds. */
    interface Descriptor {
        ItemType getType();
    }

    final State state;
    final Source source;

    PendingItem(Request request, Session session, Responder responder, Outcome outcome, TextLine options, Logger log,
            State state, Source source) {
        super(request, session, responder, outcome, options, log);
        this.state = state;
        this.source = source;
    }
}
