package com.soldanor.net.nio;

import com.soldanor.net.server.ChannelError;
import com.soldanor.net.server.CloseReason;

/**
 * The reason a handler is closed when its key is found idle: a timeout while it waits for
 * reading or writing, a plain failure otherwise.
 */
public class KeyError extends CloseReason {

    private static final long serialVersionUID = 1L;

    private KeyError(KeyType type, ChannelError error) {
        super(String.valueOf(type), error);
    }

    public static KeyError of(KeyType type) {
        boolean waiting = type == KeyType.read || type == KeyType.write;
        return new KeyError(type, waiting ? new ChannelError(ChannelError.TIMEOUT, String.valueOf(type))
                : ChannelError.DEFAULT.newError());
    }

    public int kind() {
        return this.error.kind();
    }
}
