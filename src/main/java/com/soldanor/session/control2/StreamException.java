/*
 * Exception that passes a message and optional cause to BaseException; getDetail here always
 * returns null.
 */
package com.soldanor.session.control2;

import com.soldanor.init.BaseException;

public class StreamException extends BaseException {

    public StreamException(String msg) {
        super(msg);
    }

    public StreamException(String msg, Throwable nested) {
        super(msg, nested);
    }

    public String getDetail() {
        return null;
    }
}
