package com.soldanor.engine.sequencing;

import com.soldanor.adapters.binding.Context;
import com.soldanor.adapters.binding.MetadataProvider;
import com.soldanor.core.scheduling.SessionStats;
import com.soldanor.core.state.Handle;
import com.soldanor.data.clients.ClientInfo;
import com.soldanor.data.sequencing.TransportInfo;
import com.soldanor.engine.auth.Credentials;
import com.soldanor.engine.lifecycle.SessionDetails;
import com.soldanor.interfaces.metadata.AccessException;
import com.soldanor.interfaces.metadata.CreditsException;
import com.soldanor.interfaces.metadata.NotificationException;
import com.soldanor.jmx.AdapterSet;
import com.soldanor.jmx.Load;
import com.soldanor.jmx.Resource;
import com.soldanor.logging.events.SessionLogger;
import com.soldanor.metadata.binding.MetadataNotifier;
import com.soldanor.metadata.binding.RequestRefusedException;
import com.soldanor.metadata.binding.loader.MetadataCallback;
import com.soldanor.monitoring.MBeanLocator;
import com.soldanor.protocol.ProtocolConfig;
import com.soldanor.session.RequestContext;
import com.soldanor.session.SessionBinder;
import com.soldanor.session.SessionContext;
import com.soldanor.session.control.BaseControl;
import com.soldanor.session.control.SessionHolder;
import com.soldanor.session.control2.RequestParams;
import com.soldanor.subscription.RequestTable;

import java.util.Map;

/**
 * A client session: its credentials, its protocol control, its id once registered, its state, and the stream
 * it is written through. The session registry keeps it: at its start it is counted by the monitoring beans, and
 * its adapter set's metadata provider is asked to let it open; its close ends its stream and its subscriptions.
 * Control requests run in it, with its protocol settings.
 */
public class Session implements ManagedSession, MetadataNotifier, CloseOrigin, SessionStats, SessionHolder,
        RequestContext.Session, RequestContext.Environment {

    private static final SessionPolicy policy = new SessionPolicy();

    private final Credentials credentials;
    private final SessionSetup setup;
    private final BaseControl control;
    private final ProtocolConfig protocolConfig = new ProtocolConfig(false);
    private final ClientInfo client = this::isSecure;
    private final TransportInfo transport;
    private String id;
    private SessionInfo info;
    private SessionDetails details = new SessionDetails(false);
    private CloseCause suspended;
    private CloseReason closeReason;
    private SessionLogger logger;
    private long startTime;
    /** The request whose stream the session is written through now, and the bytes its earlier streams sent. */
    private RequestParams stream;
    private long sentBytes;

    public Session(Credentials credentials, SessionSetup setup, BaseControl control) {
        this.credentials = credentials;
        this.setup = setup;
        this.control = control;
        this.transport = () -> setup.streaming;
    }

    @Override
    public String getId() {
        return id;
    }

    /** Binds a new connection to the session, which recovers it when it was suspended. */
    public synchronized void activate() {
        details = new SessionDetails(suspended != null);
        suspended = null;
        info = new SessionInfo(id, setup.streaming);
    }

    public synchronized void suspend(CloseCause cause) {
        suspended = cause;
    }

    /** Writes the session through the stream of the request that opened or bound it. */
    public synchronized void bindStream(RequestParams params) {
        if (stream != null) {
            sentBytes += stream.getStream().state.getSentBytes();
        }
        stream = params;
    }

    /** The request whose stream the session is written through now; null before one binds and once disposed. */
    public synchronized RequestParams getStream() {
        return stream;
    }

    public SessionDetails getDetails() {
        return details;
    }

    /** What a bound connection knows of the session; null until one binds. */
    public SessionInfo getInfo() {
        return info;
    }

    /** Gives up a session that could not be registered. */
    public void release() {
        id = null;
        info = null;
    }

    public SessionPolicy getPolicy() {
        return policy;
    }

    public Handle getHandle() {
        return control;
    }

    @Override
    public String getDescription() {
        return credentials.getUser() + "@" + credentials.getAdapterSet();
    }

    @Override
    public SessionContext getContext() {
        return control == null ? null : control.getContext();
    }

    @Override
    public MetadataNotifier getMetadataNotifier() {
        return this;
    }

    /**
     * Asks the metadata provider of the session's adapter set to let the user in, with the headers of the
     * request that opens the session, and then to let the session open.
     */
    @Override
    public void notifyNewSession(String mode, String sessionId, Map params)
            throws CreditsException, NotificationException, RequestRefusedException {
        MetadataCallback provider = MetadataProvider.getInstance().getProvider(new Context(credentials.getAdapterSet()));
        if (provider == null) {
            throw new RequestRefusedException("No adapter set " + credentials.getAdapterSet());
        }
        try {
            provider.notifyUser(credentials.getUser(), credentials.getPassword(),
                    setup.request.getConnectionInfo().getHeaders());
        } catch (AccessException e) {
            throw new RequestRefusedException(e.getMessage());
        }
        provider.notifyNewSession(credentials.getUser(), sessionId, params);
    }

    /** Takes the session's id and log, and counts the session in the monitoring beans. */
    @Override
    public void start(String id, SessionLogger log) {
        this.id = id;
        this.logger = log;
        this.startTime = System.currentTimeMillis();
        for (Resource resource : MBeanLocator.find(Resource.class)) {
            resource.getListener().onStarted();
            resource.getListener().onChanged(client, null, transport, null);
        }
        for (AdapterSet set : MBeanLocator.find(AdapterSet.class)) {
            if (set.getName().equals(credentials.getAdapterSet())) {
                set.track(this);
            }
        }
        for (Load load : MBeanLocator.find(Load.class)) {
            load.track(this, null);
        }
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    /** The session's log; null until the session starts. */
    @Override
    public SessionLogger getLogger() {
        return logger;
    }

    @Override
    public synchronized boolean isClosed() {
        return closeReason != null;
    }

    @Override
    public synchronized CloseReason getCloseReason() {
        return closeReason;
    }

    /** Ends the session's stream, unsubscribes its tables and forgets its context. */
    @Override
    public boolean close(CloseReason reason, boolean silent, boolean forced, boolean fromProvider) {
        RequestParams current;
        synchronized (this) {
            if (closeReason != null) {
                return false;
            }
            closeReason = reason;
            current = stream;
        }
        if (current != null) {
            current.end();
        }
        getSubscriptions().reset();
        SessionBinder.release(getContext());
        return true;
    }

    /** The session keeps nothing of its release: once closed, it only waits to be disposed. */
    @Override
    public void setReleased(boolean released) {
    }

    @Override
    public synchronized void dispose() {
        stream = null;
    }

    @Override
    public String getUserName() {
        return credentials.getUser();
    }

    /** The registry has closed the session: the monitoring beans stop counting it. */
    @Override
    public void sessionClosed(String sessionId) {
        for (Resource resource : MBeanLocator.find(Resource.class)) {
            resource.getListener().onEnded(client, transport);
        }
    }

    /** A session reads nothing itself: what comes in is counted by its connections. */
    @Override
    public long getBytesIn() {
        return 0;
    }

    @Override
    public synchronized long getBytesOut() {
        return sentBytes + (stream == null ? 0 : stream.getStream().state.getSentBytes());
    }

    /** A session counts no packets itself: its connections do. */
    @Override
    public long getPackets() {
        return 0;
    }

    @Override
    public RequestTable getSubscriptions() {
        return setup.request.getSubscriptions();
    }

    @Override
    public RequestContext.Environment getEnvironment() {
        return this;
    }

    @Override
    public ProtocolConfig getProtocolConfig() {
        return protocolConfig;
    }

    /** Whether the session's protocol control encrypts. */
    private boolean isSecure() {
        return control != null && control.isEncrypted();
    }
}
