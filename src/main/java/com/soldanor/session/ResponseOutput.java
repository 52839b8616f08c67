package com.soldanor.session;

/**
 * Where the answer to a session request is written, as characters, and then flushed.
 */
public interface ResponseOutput {

    void accept(char[] chars);

    void flush();
}
