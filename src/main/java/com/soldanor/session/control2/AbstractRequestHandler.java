/*
 * Binds an exposed request handler to one RequestParams owner, whose stream, responder, flusher
 * and dispatcher it drives. On dispatch it builds a Response from the listener config's content
 * and prepares the responder with the session's control handle and the owner's options. It then
 * starts the stream, copies the flusher's flush time onto it, and registers a flush Event on the
 * callback. Only after these steps does it hand the request line to the owner's dispatcher,
 * returning that result unchanged. The Event's label is a class-wide string built once in the
 * static initializer.
 */
package com.soldanor.session.control2;

import com.soldanor.common.Constants;
import com.soldanor.common.RequestException;
import com.soldanor.core.ServiceException;
import com.soldanor.core.state.Handle;
import com.soldanor.handler.BaseHandler;
import com.soldanor.handler.Callback;
import com.soldanor.handler.Exposed;
import com.soldanor.handler.HandlerResult;
import com.soldanor.handler.events.Event;
import com.soldanor.net.server.ListenerConfig;
import com.soldanor.net.server.Response;
import com.soldanor.protocol.ProviderRegistry;
import com.soldanor.protocol.RequestLine;
import com.soldanor.session.control.BaseControl;
import com.soldanor.session.control.StateQuery;

import java.io.IOException;

abstract class AbstractRequestHandler extends BaseHandler {

    final RequestParams owner;
    /**
     * Reads the assertion status of RequestParams, not of this class, so the check in dispatch
     * follows that class's setting.
     */
    static final boolean assertionsDisabled=!RequestParams.class.desiredAssertionStatus();

    AbstractRequestHandler(RequestParams session) {
            super();
            this .owner=session;
    }

    @Exposed
    public HandlerResult dispatch(ListenerConfig protocolHelper,RequestLine first,ProviderRegistry providerRegistry,StateQuery stateQuery,Callback callback) throws RequestException,IOException,ServiceException {

            Response response=Response.create(protocolHelper.content);
            Handle handle=RequestParams.accessStream(owner).session.getHandle();
            // When assertions are off, a handle that is not a BaseControl instead fails at the
            // cast below with a ClassCastException.
            if (!(assertionsDisabled||handle instanceof BaseControl))throw new AssertionError();
            BaseControl control=(BaseControl)handle;
            RequestParams.accessResponder(owner).prepare(response,control,owner.getOptions());
            RequestParams.accessStream(owner).start();
            // Read after the stream starts and copied onto it, so the stream and the flusher carry
            // the same flush time.
            long flushTime=RequestParams.accessFlusher(owner).getFlushTime();
            RequestParams.accessStream(owner).setFlushTime(flushTime);

            // Queued before dispatching, so the callback already holds the flush event when the
            // dispatcher receives it.
            callback.add(new Event(RequestParams.accessFlusher(owner),false,Constants.DEFAULT,label));

            // Any RequestException, IOException or ServiceException from the dispatcher propagates
            // to the caller.
            return RequestParams.accessDispatcher(owner).process(first,providerRegistry,stateQuery,callback);

    };

    /**
     * Assigned exactly once, by the static initializer below, and shared by every dispatch.
     */
    private static final String label;

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        // a string of at most one character is decoded once before the bound check
        boolean decodeNext = length <= 1;
        while (true) {
            if (decodeNext) {
                int key;
                // The key depends only on index modulo 7, so positions seven apart use the same
                // key.
                switch (index % 7) {
                    case 0:
                        key = 88;
                        break;
                    case 1:
                        key = 16;
                        break;
                    case 2:
                        key = 127;
                        break;
                    case 3:
                        key = 96;
                        break;
                    case 4:
                        key = 115;
                        break;
                    case 5:
                        key = 64;
                        break;
                    default:
                        key = 50;
                        break;
                }
                // Each character is XORed with 63 XOR the chosen key, then the loop moves on to
                // the bound check.
                chars[index] = (char) (chars[index] ^ (63 ^ key));
                index++;
                decodeNext = false;
                continue;
            }
            // The loop ends only here, once every index below length has been processed.
            if (length <= index) {
                // Interned, so every class that interns an equal string shares this instance.
                label = new String(chars).intern();
                break;
            }
            // Marks the next pass to process the character at the current index.
            decodeNext = true;
        }
    }
}
