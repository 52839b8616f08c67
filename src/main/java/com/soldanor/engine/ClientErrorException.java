package com.soldanor.engine;

import com.soldanor.common.RequestFailedException;

/**
 * A refused request, with the code and message that the client is to be told in its protocol.
 */
public class ClientErrorException extends RequestFailedException {

    public final String protocol;
    public final int clientCode;
    public final String clientMessage;

    public ClientErrorException(String protocol, String message, int clientCode, String clientMessage) {
        super(message, false);
        this.protocol = protocol;
        this.clientCode = clientCode;
        this.clientMessage = clientMessage;
    }
}
