package com.soldanor.session;

import com.soldanor.core.Item;
import com.soldanor.util.TextLine;

/**
 * The context a client session is opened in: a name, the item given under it, and the type of the request.
 */
public class SessionContext {

    public final String name;
    public final Item value;
    private final TextLine type;

    public SessionContext(String name, Item value, TextLine type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    public static TextLine typeOf(SessionContext context) {
        return context.type;
    }

    public String getMode() {
        return TextLine.asString(type);
    }

    /** The item the context was opened with. */
    public Item origin() {
        return value;
    }

    public Item getAlternate() {
        return null;
    }

    /** A context that names no item any more (neither its own nor an alternate one) has expired. */
    public boolean isExpired() {
        return value == null && getAlternate() == null;
    }
}
