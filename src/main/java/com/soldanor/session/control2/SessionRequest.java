package com.soldanor.session.control2;

import com.soldanor.protocol.RequestHeaders;
import com.soldanor.util.TextLine;

/**
 * A client request that opens, binds or resumes a session.
 */
public interface SessionRequest {

    RequestHeaders headers();

    String id();

    TextLine getFirstLine();
}
