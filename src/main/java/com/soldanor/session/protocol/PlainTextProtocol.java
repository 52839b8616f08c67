package com.soldanor.session.protocol;

import com.soldanor.core.Item;
import com.soldanor.init.Logger;
import com.soldanor.net.server.session.Session;
import com.soldanor.protocol.ProviderRegistry;
import com.soldanor.recovery.code.RecoveryCode;
import com.soldanor.session.SessionContext;
import com.soldanor.session.SessionEntry;
import com.soldanor.subscription.ErrorCode;
import com.soldanor.subscription.ErrorType;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The plain text protocol of one session request. It answers on the request's session entry, which is the
 * connection the request came on, a line each, sent whole. As the source of the session's data events, it is
 * initialized once it has a context and active once activated.
 */
public class PlainTextProtocol implements TextProtocol, ProviderRegistry {

    private final boolean reconnect;
    private final boolean strict;
    private final boolean recoverable;
    private volatile SessionContext context;
    private volatile boolean active;

    /** A protocol whose request reconnects or not, is strict or not, and whose session can recover or not. */
    public PlainTextProtocol(boolean reconnect, boolean strict, boolean recoverable) {
        this.reconnect = reconnect;
        this.strict = strict;
        this.recoverable = recoverable;
    }

    @Override
    public Responder responder(SessionEntry entry) {
        Session connection = (Session) entry;
        return new Responder() {

            @Override
            public boolean sendError(ErrorCode code, String message) {
                return line(connection, code + " " + message);
            }

            @Override
            public void sendFailure(ErrorCode code, String message) {
                sendError(code, message);
            }

            @Override
            public void sendResponse(String response) {
                line(connection, response);
            }

            @Override
            public void sendRejection(boolean rejected) {
                line(connection, String.valueOf(rejected ? RecoveryCode.REJECTED : ErrorType.REQUEST_FAILED));
            }
        };
    }

    private static boolean line(Session connection, String text) {
        return connection.answer((text + "\r\n").getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean isReconnect() {
        return reconnect;
    }

    /** The text protocol names no mirrored item. */
    @Override
    public boolean usesMirror() {
        return false;
    }

    @Override
    public boolean isStrict() {
        return strict;
    }

    @Override
    public boolean canRecover() {
        return recoverable;
    }

    @Override
    public void setContext(SessionContext context) {
        this.context = context;
    }

    @Override
    public SessionContext context() {
        return context;
    }

    /** An item is taken under a name unless another item is already known under it. */
    @Override
    public boolean validate(String name, Item value, Map<String, Item> known, Logger log) {
        Item item = known.get(name);
        return item == null || item.text().equals(value.text());
    }

    @Override
    public void activate() {
        active = true;
    }

    @Override
    public boolean isInitialized() {
        return context != null;
    }

    @Override
    public boolean isActive() {
        return active;
    }
}
