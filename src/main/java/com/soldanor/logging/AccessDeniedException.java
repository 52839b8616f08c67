/*
 * Specialises AccessException, passing only a message to its constructor.
 */
package com.soldanor.logging;

import com.soldanor.interfaces.metadata.AccessException;

public class AccessDeniedException extends AccessException {
    public AccessDeniedException(String msg) {
        super(msg);
    }
}
