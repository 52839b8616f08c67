package com.soldanor.session;

import com.soldanor.core.ResponseWriter;
import com.soldanor.core.ServerException;
import com.soldanor.dispatch.batch.RequestBase;

public abstract class CommandRequest extends RequestBase<ServerException> {

    public CommandRequest(int result, ResponseWriter writer, String requestType) {
        super(result, writer, requestType);
    }
}
