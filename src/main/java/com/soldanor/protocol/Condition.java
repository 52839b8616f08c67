package com.soldanor.protocol;

import com.soldanor.init.Logger;
import com.soldanor.net.server.Notifier;
import com.soldanor.session.control.StateQuery;

/**
 * A test on the server's state that a protocol setting depends on.
 */
public interface Condition {

    boolean matches(DataProvider dataProvider, Notifier notifier, ProviderRegistry registry, StateQuery state, Logger log)
        throws NullPointerException;
}
