/*
 * Request failure carrying only a message, passed to KernelException.
 */
package com.soldanor.session.control2;

import com.soldanor.init.KernelException;

public class RequestException extends KernelException {

    public RequestException(String msg) {
        super(msg);
    }
}
