package com.soldanor.engine.sequencing;

/**
 * Who closes a session: the user it is closed for, told of each item closed.
 */
public interface CloseOrigin {

    String getUserName();

    void itemClosed(String itemId);
}
