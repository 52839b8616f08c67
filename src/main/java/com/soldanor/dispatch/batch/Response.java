package com.soldanor.dispatch.batch;

import com.soldanor.transport.frames.Frame;

/**
 * The response to one request of a batch, as the frame it came in.
 */
public class Response extends Frame {

    public Response(String text) {
        super(text);
    }
}
