package com.soldanor.session;

import com.soldanor.metadata.binding.MalformedDataException;
import com.soldanor.transport.frames.Frame;

/**
 * Hands a frame that a client posted to the data adapter of the request.
 */
final class FrameApplier {

    private FrameApplier() {
    }

    static void apply(RequestContext context, Frame frame, String adapterName) throws MalformedDataException {
        if (frame.getText() == null) {
            throw new MalformedDataException("Empty frame posted to " + adapterName);
        }
        context.adapter.getManager().post(context.request.getTable(), frame.getText());
    }
}
