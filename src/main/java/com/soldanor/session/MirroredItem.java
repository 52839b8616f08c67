package com.soldanor.session;

import com.soldanor.core.Item;
import com.soldanor.util.TextLine;

/**
 * A session context that also carries an alternate item.
 */
public class MirroredItem extends SessionContext {

    public final Item alternate;

    public MirroredItem(String module, Item original, Item mirrored, String type) {
        super (module, original, TextLine.parse(type));
        alternate = mirrored;
        assert (alternate != null || value == null);
    }

    public MirroredItem(SessionContext toMirror, Item mirrored) {
        super (toMirror.name, toMirror.value, SessionContext.typeOf (toMirror));
        alternate = mirrored;
        assert (alternate != null || value == null);
    }

    @Override
    public Item getAlternate() {
        return alternate;
    }

}
