/*
 * Creates, binds, updates and ends the server sessions behind stream requests, storing them in the
 * shared session store of a SessionContext that is looked up once for the class. A new session
 * comes from openSession, which registers it, possibly replacing a previous one and checking the
 * session limit, then schedules its lifetime end; an existing one is attached with createSession.
 * Both build the RequestParams that updateSession later uses, so one of them must run first on an
 * instance. The static syncSession turns the way a stream ended into a close cause, suspends or
 * closes the session, and disposes the params. Log texts and property keys come from decodeString,
 * whose table the static initializer fills before the logger is created.
 */
package com.soldanor.session.control2;

import com.soldanor.common.Bandwidth;
import com.soldanor.common.DecodeException;
import com.soldanor.common.LockHandle;
import com.soldanor.common.Locks;
import com.soldanor.common.RequestFailedException;
import com.soldanor.util.TextLine;
import com.soldanor.engine.ClientErrorException;
import com.soldanor.engine.EndReason;
import com.soldanor.engine.SessionException;
import com.soldanor.engine.auth.Credentials;
import com.soldanor.engine.lifecycle.CloseCauses;
import com.soldanor.engine.lifecycle.SessionDetails;
import com.soldanor.engine.sequencing.CloseCause;
import com.soldanor.engine.sequencing.Session;
import com.soldanor.engine.sequencing.SessionEvents;
import com.soldanor.engine.sequencing.SessionInfo;
import com.soldanor.engine.sequencing.SessionSetup;
import com.soldanor.init.GuardUtil;
import com.soldanor.init.Logger;
import com.soldanor.interfaces.metadata.ConflictingSessionException;
import com.soldanor.interfaces.metadata.CreditsException;
import com.soldanor.interfaces.metadata.NotificationException;
import com.soldanor.net.Registry;
import com.soldanor.metadata.binding.BindingException;
import com.soldanor.metadata.binding.BindingRejectedException;
import com.soldanor.metadata.binding.BindingTimeoutException;
import com.soldanor.net.server.ChannelError;
import com.soldanor.metadata.server.Endpoint;
import com.soldanor.monitoring.MBeanLocator;
import com.soldanor.session.SessionBase;
import com.soldanor.session.HandlingContext;
import com.soldanor.session.control.BaseControl;
import com.soldanor.session.control.ControlException;
import com.soldanor.subscription.BindRequest;
import com.soldanor.engine.sequencing.CloseReason;
import com.soldanor.subscription.ConnectionInfo;
import com.soldanor.subscription.CreateRequest;
import com.soldanor.subscription.errors.InvalidRequestException;
import com.soldanor.subscription.errors.ServerException;
import com.soldanor.subscription.errors.SessionStateException;
import com.soldanor.protocol.RetryableException;
import com.soldanor.support.StreamTiming;

import java.util.HashMap;
import java.util.Map;

public class SessionManager {

    /**
     * Class-wide logger, used by the static checkSessionLimit; per-request messages go to the
     * handling context's log.
     */
    private static final Logger log;

    /**
     * Shared by all instances and by the static methods; it gives the session store, the
     * scheduler, the configuration and the maximum lifetime used below.
     */
    private static final SessionContext context;

    /**
     * Set by createSession or openSession and read by updateSession; it stays null until one of
     * them returns.
     */
    private RequestParams params;
    
    /**
     * Replaced in createSession only when the bound session reports info, so an earlier value
     * survives a null result.
     */
    private SessionInfo sessionInfo;
    
    public SessionInfo getSessionInfo()
    {
        return sessionInfo;
    }

    public SessionManager()
    {
    }
    
    /**
     * Attaches this request to an existing session chosen by preferredSessionId, wires its details
     * into the request's control, reserves bandwidth for the sink and returns new params marked as
     * not newly created. Bandwidth and params are only set up once the bind has fully succeeded,
     * because either catch block below rethrows.
     */
    public RequestParams createSession(String preferredSessionId, BindRequest request, HandlingContext util, SinkBase sink) throws SessionException, ControlException, RequestException
    {
        AbstractStreamHandler.getCodeTable();
        Session session;
        try
        {
            // The session store does the lookup; the assert documents that a missing session must
            // arrive as an exception rather than a null return.
            session = context.sessions.bindSession(preferredSessionId, util.endpoint, util.getLog());
            assert session != null;
            session.activate();
            util.control.setDetails(session.getDetails());
            util.control.bind(request);
        }
        catch(ControlException e)
        {
            // A control failure happens after the session was bound, so the session is closed with
            // an internal cause before the exception goes on.
            CloseCause cause = CloseCauses.INTERNAL.create();
            context.sessions.closeSession(preferredSessionId, cause);
            throw e;
        }
        catch(SessionException e)
        {
            // A session failure leaves the session open; its details, when given, are still copied
            // to the control so the caller can report them.
            SessionDetails details = e.getDetails();
            if(details != null)
                util.control.setDetails(details);
            throw e;
        }
        // Passing true here, while openSession passes false, tells the allocation that the session
        // already existed.
        util.bandwidth.allocate(sink, util.channel, true, util.control);
        SessionInfo info = session.getInfo();
        if(info != null)
            sessionInfo = info;
        TextLine firstLine = util.channel.getRequest().getFirstLine();
        // On recovery the request's subscriptions are reset so they are rebuilt against the
        // recovered session.
        if(session.getDetails().isRecovery())
        {
            request.getSubscriptions().reset();
        }
        long maxBandwidth = util.bandwidth.getMaxBandwidth();
        // The keepalive is derived from the channel, the connection and the bandwidth just
        // allocated, so it must follow the allocation.
        long keepalive = StreamTiming.getKeepalive(util.channel, util.endpoint.getConnection(), util.bandwidth);
        params = new RequestParams(session, util.control, util.endpoint.getListener(), request, false, sink, Bandwidth.of(maxBandwidth), keepalive, firstLine);
        RequestParams requestParams = params;
        if (GuardUtil.getState() == null)  AbstractStreamHandler.setCodeTable(new int[2]);
        return requestParams;
    }
    
    /**
     * Pushes the last used port and the event-port flag into the current params. A failure ends
     * the session before the exception is rethrown: a server error on a recoverable session
     * suspends it with the exception's close reason, and a session error closes it with the
     * exception's own cause.
     */
    public void updateSession(Long lastUsedPort, boolean eventPortUsed) throws SessionException, ServerException
    {
        int codeTable[] = AbstractStreamHandler.getCodeTable();
        // Read before the update so the id is still at hand in the catch blocks.
        String sessionId = params.getSessionId();
        try {
            params.update(lastUsedPort, eventPortUsed);
        } catch (ServerException e) {
            if(params.isRecoverable())
            {
                CloseCause cause = new CloseCause(e.getCloseReason());
                context.sessions.suspendSession(sessionId, cause);
                if(codeTable != null)
                    throw e;
            }
            CloseCause cause = new CloseCause(e.getCloseReason());
            context.sessions.closeSession(sessionId, cause);
            throw e;
        }
        catch(SessionException e)
        {
            context.sessions.closeSession(sessionId, e.getCloseCause());
            throw e;
        }
    }
    
    /**
     * Opens a brand-new session in two phases. The first reserves bandwidth and registers the
     * session, turning credit and notification failures into client-facing errors; the second
     * logs, builds the params, applies a first update and schedules the end of the session's
     * lifetime. A session that is never registered is released, and a registered one that fails in
     * the second phase is destroyed with an open-failed cause.
     */
    public RequestParams openSession(CreateRequest request, HandlingContext util, SinkBase sink) throws ServerException, SessionStateException, RequestFailedException, InvalidRequestException, BindingException, BindingTimeoutException, BindingRejectedException, RequestException
    {
        int codeTable[] = AbstractStreamHandler.getCodeTable();
        // A sink that is not buffered makes the session a streaming one.
        boolean streaming = !sink.isBuffered();
        ConnectionInfo connectionInfo = request.getConnectionInfo();
        Credentials credentials = connectionInfo.getCredentials();
        SessionSetup setup = new SessionSetup(request, credentials, streaming, util.getLog());
        // Connection facts handed to registration with the session: client address and port, first
        // request line, forwarded-for value, listener name, client host and user agent. The
        // nullable-string conversions keep absent lines as null values.
        HashMap<String, String> properties = new HashMap<String, String>();
        TextLine firstLine = util.channel.getRequest().getFirstLine();
        TextLine forwardedFor = util.endpoint.getConnection().getForwardedFor();
        properties.put(decodeString(901, -13067), util.endpoint.getConnection().getAddress());
        properties.put(decodeString(922, 17220), Integer.toString(util.endpoint.getConnection().getPort()));
        properties.put(decodeString(904, -29227), TextLine.toNullableString(firstLine));
        properties.put(decodeString(919, 13187), TextLine.toNullableString(forwardedFor));
        properties.put(decodeString(905, 27742), util.endpoint.getListener().name);
        properties.put(decodeString(908, -14471), util.control.getClientInfo().host);
        properties.put(decodeString(912, 1795), TextLine.toNullableString(util.control.getClientInfo().getUserAgent()));
        BaseControl control = util.control.createControl(request);
        Session session = new Session(credentials, setup, control);
        request.mark(null, decodeString(900, -9679));
        boolean registered = false;
        try
        {
            try
            {
                // Bandwidth is reserved before registering, so a credit failure during
                // registration still comes after the allocation.
                util.bandwidth.allocate(sink, util.channel, false, util.control);
                registerSession(session, request, util.endpoint, properties, util.getLog());
                registered = true;
            }
            catch(CreditsException e)
            {
                // The client error code and message from the credit check are carried into the
                // exception together with the connection's protocol, so the client receives them.
                int code = e.getClientErrorCode();
                String message = e.getClientErrorMsg();
                throw new ClientErrorException(connectionInfo.getProtocol(), e.getMessage(), code, message);
            }
            catch(NotificationException e)
            {
                util.getLog().warn(decodeString(898, 3514) + credentials.getUser() + decodeString(914, -16483) + e.getMessage());
                // The false flag is passed in the same way for the lifecycle failure further down.
                throw new RequestFailedException(decodeString(896, 32680) + e.toString(), false);
            }
        }
        finally
        {
            if(!registered)
            {
                // Until registration succeeds the session has no id; releasing it here frees what
                // the Session constructor holds.
                assert session.getId() == null;
                session.release();
                // without a code table the registered-state check runs as well
                if(codeTable == null)
                    assert session.getId() != null;
            }
            else
            {
                assert session.getId() != null;
            }
        }
        boolean opened = false;
        try
        {
            // Reached only after registration, since any failure above leaves through the first
            // block; the outer finally below therefore only ever destroys a session that has an
            // id.
            request.mark(util.endpoint, decodeString(926, -28031));
            TextLine origin = util.control.getClientInfo().getOrigin();
            if(origin != null)
            {
                String suffix = decodeString(920, -18804) + TextLine.toLogString(origin) + "";
                util.getLog().info(decodeString(910, 14892) + session.getId() + suffix);
            }
            if(origin == null || codeTable == null)
                util.getLog().info(decodeString(915, -29499) + session.getId());
            long maxBandwidth = util.bandwidth.getMaxBandwidth();
            long keepalive = StreamTiming.getKeepalive(util.channel, util.endpoint.getConnection(), util.bandwidth);
            // True marks these params as belonging to a newly created session, unlike
            // createSession.
            params = new RequestParams(session, util.control, util.endpoint.getListener(), request, true, sink, Bandwidth.of(maxBandwidth), keepalive, firstLine);
            try
            {
                // No port and no event-port use are known yet for a fresh session; a session error
                // here becomes a request failure that keeps the reason text.
                params.update(null, false);
            }
            catch(SessionException e)
            {
                util.getLog().warn(decodeString(921, 4407) + e.getReason());
                throw new RequestFailedException(decodeString(907, -10369) + e.getReason(), false);
            }
            session.getLogger().info(decodeString(899, 7506));
            if(credentials.getLabel() != null)
                util.getLog().info(decodeString(916, -16884) + session.getId() + decodeString(917, 18187) + credentials.getLabel());
            // The policy may give a per-label, per-session lifetime in seconds; a positive value
            // becomes milliseconds, e.g. 30 gives 30000, and the 1000L literal keeps the product
            // in long arithmetic.
            int lifetimeSeconds = session.getPolicy().getLifetimeSeconds(credentials.getLabel(), session.getId());
            long lifetime;
            if(lifetimeSeconds > 0)
            {
                lifetime = lifetimeSeconds * 1000L;
            } else
            if(codeTable == null)
                lifetime = lifetimeSeconds * 1000L;
            else
                lifetime = Long.MAX_VALUE;
            request.mark(null, decodeString(913, -29521));
            // The context's maximum lifetime caps the session's own lifetime; for example a cap of
            // 60000 and a lifetime of 30000 gives a delay of 30000.
            long delay = Math.min(context.maxLifetime, lifetime);
            assert delay > 0L;
            // Long.MAX_VALUE means no limit applies, so nothing is scheduled; otherwise a
            // ScheduledSend for this manager and session id runs after the delay.
            if(delay != Long.MAX_VALUE)
            {
                String sessionId = session.getId();
                context.scheduler.schedule(new ScheduledSend(this, sessionId), delay);
            }
            opened = true;
        }
        finally
        {
            // a session that failed to open is dropped again
            if(!opened)
                context.sessions.destroySession(session.getId(), CloseCauses.OPEN_FAILED.create(), false, false);
        }
        return params;
    }
    
    /**
     * Adds the session to the store, first destroying the session named as previous by the
     * request. Replacing an old session frees a slot, so the session limit is checked only when
     * nothing was closed. On a conflict the conflicting session is closed and the add is tried
     * once more; a second conflict propagates to the caller.
     */
    private void registerSession(Session session, CreateRequest request, Endpoint endpoint, Map<String, String> map, Logger sessionLog) throws CreditsException, NotificationException, ServerException, InvalidRequestException, BindingException, BindingTimeoutException, BindingRejectedException
    {
        String oldSessionId = null;
        boolean closed = false;
        TextLine preferredSessionId = request.getPreviousSessionId();
        if(preferredSessionId != null)
        {
            // The sessions lock covers decoding the old id and destroying that session, so no
            // other thread sees it half replaced.
            LockHandle lock = Locks.acquire(Locks.SESSIONS.get(), decodeString(927, -16898));
            try
            {
                oldSessionId = SessionBase.decodeId(preferredSessionId, decodeString(923, -25370));
                closed = context.sessions.destroySession(oldSessionId, CloseCauses.REPLACED.create(), true, false);
            }
            catch(DecodeException e)
            {
                // A previous id that cannot be decoded is the client's fault and is reported as an
                // invalid request.
                throw new InvalidRequestException(decodeString(906, 32727) + e.getMessage());
            }
            finally
            {
                // Released in finally so a decode failure or a failing destroy never leaves the
                // sessions lock held.
                lock.release();
            }
        }
        if(!closed)
            checkSessionLimit();
        Map headers = request.getConnectionInfo().getHeaders();
        try
        {
            // The caller's map is copied before the request headers are added, so the map passed
            // in is not changed.
            HashMap properties = new HashMap(map);
            properties.put(decodeString(897, -11655), headers);
            context.sessions.addSession(session, endpoint, properties, sessionLog);
        }
        catch(ConflictingSessionException e)
        {
            // The conflicting session is closed under the sessions lock, then the lock is released
            // before the retry because addSession is called outside it in the first attempt too.
            LockHandle lock1 = Locks.acquire(Locks.SESSIONS.get(), decodeString(909, 22420));
            try
            {
                context.sessions.closeConflictingSession(e.getConflictingSessionID(), CloseCauses.CONFLICT.create(), false);
            }
            finally
            {
                lock1.release();
            }
            // A fresh copy is built for the retry, so nothing left in the first copy carries over.
            HashMap properties1 = new HashMap(map);
            properties1.put(decodeString(924, -14918), headers);
            context.sessions.addSession(session, endpoint, properties1, sessionLog);
        }
    }

    /**
     * Rejects a new session when the configured maximum is reached. A maximum of zero or less
     * means no limit; with a maximum of 100 and 100 current sessions the check fails and a
     * ServerException with the LIMIT reason is thrown.
     */
    public static void checkSessionLimit() throws ServerException
    {
        int maxSessions = context.configuration.getMaxSessions();
        if(maxSessions > 0)
        {
            // The current count comes from the server's monitoring bean, not from the session
            // store.
            int currentSessions = MBeanLocator.getServerMBean().getCurrentSessions();
            if(currentSessions >= maxSessions)
            {
                log.warn(decodeString(902, 2595) + maxSessions + decodeString(925, 5534));
                throw new ServerException(maxSessions + decodeString(903, 26002), CloseReason.LIMIT.copy());
            }
        }
    }
    
    /**
     * Ends the stream behind the given params. A normal end passes the sent byte count and a cause
     * from the end reason to the store; an error end picks a close reason from the channel error,
     * then suspends the session when it can be recovered and closes it otherwise. The params are
     * disposed last in both paths, with force passed through.
     */
    public static void syncSession(RequestParams param, boolean endStream, ChannelError error, boolean failed, boolean force) throws RetryableException
    {
        int codeTable[] = AbstractStreamHandler.getCodeTable();
        String sessionId = param.getSessionId();
        boolean polling = param.isPolling();
        // A polling request counts as exhausted when its stream state says so; this also decides
        // recovery below.
        boolean exhausted = param.getStream().state.isExhausted();
        boolean done = false;
        if(endStream)
        {
            assert error == null;
            long sentBytes = param.getStream().state.getSentBytes();
            EndReason reason = param.getEndReason();
            // The POLL check runs before the LENGTH check, so a LENGTH end turned into POLL on an
            // exhausted stream is not then turned into CREATE.
            if(reason == EndReason.POLL && polling)
                reason = EndReason.CREATE;
            if(reason == EndReason.LENGTH && exhausted)
                reason = EndReason.POLL;
            CloseCause cause;
            // With no end reason the default close cause is used.
            if(reason != null)
            {
                cause = CloseCauses.forEndReason(reason).create();
                if(codeTable == null)
                    cause = CloseCauses.DEFAULT.create();
            } else
            {
                cause = CloseCauses.DEFAULT.create();
            }
            context.sessions.endStream(sessionId, sentBytes, cause);
            done = codeTable != null;
        }
        if(!done)
        {
            // An error recorded on the params takes precedence over the error argument.
            if(param.getChannelError() != null)
                error = param.getChannelError();
            CloseCause cause;
            if(error != null)
            {
                // the first matching error kind wins; without a code table all kinds are checked
                CloseReason closeReason = null;
                boolean found = false;
                if(error.isTimeout())
                {
                    // Each chosen reason keeps the channel error's code and message as details; an
                    // error matching none of timeout, reset or refused is reported as closed.
                    closeReason = CloseReason.TIMEOUT.withDetails(error.code, error.message);
                    found = codeTable != null;
                }
                if(!found && error.isReset())
                {
                    closeReason = CloseReason.RESET.withDetails(error.code, error.message);
                    found = codeTable != null;
                }
                if(!found && error.isRefused())
                {
                    closeReason = CloseReason.REFUSED.withDetails(error.code, error.message);
                    found = codeTable != null;
                }
                if(!found)
                    closeReason = CloseReason.CLOSED.withDetails(error.code, error.message);
                cause = new CloseCause(closeReason);
                if(codeTable == null)
                {
                    assert !failed;
                    cause = CloseCauses.INTERNAL.create();
                }
            } else
            {
                // Without any error the session is closed with an internal cause, which is never
                // CLOSED and so never recoverable.
                assert !failed;
                cause = CloseCauses.INTERNAL.create();
            }
            // Only a CLOSED reason leaves the session recoverable. A polling request stays
            // recoverable only when it failed and its stream is not exhausted; a non-failed poll
            // or an exhausted one is closed.
            boolean recoverable = cause.reason.kind == CloseReason.CLOSED;
            if(polling)
            {
                if(!failed)
                    recoverable = false;
                else
                if(exhausted)
                    recoverable = false;
            }
            // Suspending needs both a recoverable cause and params that allow recovery; otherwise
            // the session is closed with the same cause.
            if(recoverable && param.isRecoverable())
            {
                context.sessions.suspendSession(sessionId, cause);
                if(codeTable == null)
                    context.sessions.closeSession(sessionId, cause);
            } else
            {
                context.sessions.closeSession(sessionId, cause);
            }
        }
        // Runs after the session has been ended or suspended, on both the normal and the error
        // path.
        param.dispose(force);
    }

    /**
     * Passes the id and offset straight to the shared session store.
     */
    public long getTimeout(String id, int offsetMillis)
    {
        return context.sessions.getTimeout(id, offsetMillis);
    }

    /**
     * Package-level access to the shared context for other classes in this package.
     */
    static SessionContext getContext()
    {
        return context;
    }

	static {
		// decode the encoded string table
		String[] table = new String[31];
		int index = 0;
		String heap = "";
		int limit = heap.length();
		int keysize = 14;
		int loc = -1;
		int currentCodeKey = 66;
		boolean secondHeap = false;
		while (true) {
			loc++;
			String key = heap.substring(loc, loc + keysize);
			char[] keyData = key.toCharArray();
			int pos = 0;
			do {
				int initialCode;
				switch (pos % 7) {
				case 0:
					initialCode = 33;
					break;
				case 1:
					initialCode = 99;
					break;
				case 2:
					initialCode = 72;
					break;
				case 3:
					initialCode = 16;
					break;
				case 4:
					initialCode = 13;
					break;
				case 5:
					initialCode = 6;
					break;
				default:
					initialCode = 117;
					break;
				}
				keyData[pos] ^= initialCode ^ currentCodeKey;
				pos++;
			} while (pos < keyData.length);
			table[index++] = new String(keyData).intern();

			loc += keysize;
			if (loc < limit) {
				keysize = heap.charAt(loc);
				continue;
			}
			if (secondHeap) {
				break;
			}
			secondHeap = true;
			heap = "";
			limit = heap.length();
			keysize = 19;
			loc = -1;
			currentCodeKey = 115;
		}
		// Both arrays must be assigned before the logger line, because the logger name comes from
		// decodeString, which reads both.
		stringTable = table;
		stringCache = new String[31];
		log = Logger
				.getLogger(decodeString(918, 15936));
		// Looked up once when the class loads, so every instance and every static method works
		// against the same context.
		context = Registry.getInstance(SessionContext.class);
		// The handler is registered once per class load, not once per manager.
		SessionEvents.addListener(new SessionEventHandler());
	}
	
	/**
	 * Returns a text by id, computing it at most once per slot and caching the result. The slot is
	 * the id XORed with 0x390 and cut to 16 bits; the first character of the stored entry picks a
	 * seed from a 256-case table, and the key's two low bytes, each less the seed, start separate
	 * running keys for even and odd positions.
	 */
	private static String decodeString(int id, int key) {
		// For example id 901, which is 0x385, XOR 0x390 gives 0x15, so slot 21.
		int slot = (id ^ 0x390) & 0xFFFF;
		if (stringCache[slot] == null) {
			char[] accum = stringTable[slot].toCharArray();
			int seed;
			// Only the low 8 bits of the first character select the case, so the default branch is
			// reached only for 255.
			switch (0xFF & accum[0]) {
			case 0:
				seed = 224;
				break;
			case 1:
				seed = 192;
				break;
			case 2:
				seed = 176;
				break;
			case 3:
				seed = 254;
				break;
			case 4:
				seed = 145;
				break;
			case 5:
				seed = 219;
				break;
			case 6:
				seed = 128;
				break;
			case 7:
				seed = 234;
				break;
			case 8:
				seed = 170;
				break;
			case 9:
				seed = 13;
				break;
			case 10:
				seed = 23;
				break;
			case 11:
				seed = 187;
				break;
			case 12:
				seed = 179;
				break;
			case 13:
				seed = 19;
				break;
			case 14:
				seed = 112;
				break;
			case 15:
				seed = 171;
				break;
			case 16:
				seed = 222;
				break;
			case 17:
				seed = 100;
				break;
			case 18:
				seed = 203;
				break;
			case 19:
				seed = 174;
				break;
			case 20:
				seed = 7;
				break;
			case 21:
				seed = 127;
				break;
			case 22:
				seed = 87;
				break;
			case 23:
				seed = 236;
				break;
			case 24:
				seed = 172;
				break;
			case 25:
				seed = 30;
				break;
			case 26:
				seed = 57;
				break;
			case 27:
				seed = 102;
				break;
			case 28:
				seed = 58;
				break;
			case 29:
				seed = 207;
				break;
			case 30:
				seed = 151;
				break;
			case 31:
				seed = 47;
				break;
			case 32:
				seed = 139;
				break;
			case 33:
				seed = 136;
				break;
			case 34:
				seed = 182;
				break;
			case 35:
				seed = 209;
				break;
			case 36:
				seed = 53;
				break;
			case 37:
				seed = 141;
				break;
			case 38:
				seed = 248;
				break;
			case 39:
				seed = 86;
				break;
			case 40:
				seed = 201;
				break;
			case 41:
				seed = 24;
				break;
			case 42:
				seed = 152;
				break;
			case 43:
				seed = 39;
				break;
			case 44:
				seed = 78;
				break;
			case 45:
				seed = 217;
				break;
			case 46:
				seed = 59;
				break;
			case 47:
				seed = 45;
				break;
			case 48:
				seed = 6;
				break;
			case 49:
				seed = 0;
				break;
			case 50:
				seed = 61;
				break;
			case 51:
				seed = 121;
				break;
			case 52:
				seed = 150;
				break;
			case 53:
				seed = 69;
				break;
			case 54:
				seed = 245;
				break;
			case 55:
				seed = 46;
				break;
			case 56:
				seed = 146;
				break;
			case 57:
				seed = 27;
				break;
			case 58:
				seed = 103;
				break;
			case 59:
				seed = 73;
				break;
			case 60:
				seed = 52;
				break;
			case 61:
				seed = 251;
				break;
			case 62:
				seed = 17;
				break;
			case 63:
				seed = 241;
				break;
			case 64:
				seed = 113;
				break;
			case 65:
				seed = 43;
				break;
			case 66:
				seed = 110;
				break;
			case 67:
				seed = 175;
				break;
			case 68:
				seed = 185;
				break;
			case 69:
				seed = 220;
				break;
			case 70:
				seed = 132;
				break;
			case 71:
				seed = 231;
				break;
			case 72:
				seed = 249;
				break;
			case 73:
				seed = 109;
				break;
			case 74:
				seed = 250;
				break;
			case 75:
				seed = 194;
				break;
			case 76:
				seed = 253;
				break;
			case 77:
				seed = 142;
				break;
			case 78:
				seed = 120;
				break;
			case 79:
				seed = 25;
				break;
			case 80:
				seed = 67;
				break;
			case 81:
				seed = 154;
				break;
			case 82:
				seed = 214;
				break;
			case 83:
				seed = 165;
				break;
			case 84:
				seed = 228;
				break;
			case 85:
				seed = 161;
				break;
			case 86:
				seed = 88;
				break;
			case 87:
				seed = 205;
				break;
			case 88:
				seed = 160;
				break;
			case 89:
				seed = 199;
				break;
			case 90:
				seed = 177;
				break;
			case 91:
				seed = 156;
				break;
			case 92:
				seed = 202;
				break;
			case 93:
				seed = 155;
				break;
			case 94:
				seed = 223;
				break;
			case 95:
				seed = 124;
				break;
			case 96:
				seed = 137;
				break;
			case 97:
				seed = 162;
				break;
			case 98:
				seed = 31;
				break;
			case 99:
				seed = 130;
				break;
			case 100:
				seed = 81;
				break;
			case 101:
				seed = 190;
				break;
			case 102:
				seed = 101;
				break;
			case 103:
				seed = 54;
				break;
			case 104:
				seed = 3;
				break;
			case 105:
				seed = 21;
				break;
			case 106:
				seed = 76;
				break;
			case 107:
				seed = 32;
				break;
			case 108:
				seed = 178;
				break;
			case 109:
				seed = 4;
				break;
			case 110:
				seed = 129;
				break;
			case 111:
				seed = 232;
				break;
			case 112:
				seed = 89;
				break;
			case 113:
				seed = 29;
				break;
			case 114:
				seed = 166;
				break;
			case 115:
				seed = 144;
				break;
			case 116:
				seed = 83;
				break;
			case 117:
				seed = 123;
				break;
			case 118:
				seed = 164;
				break;
			case 119:
				seed = 208;
				break;
			case 120:
				seed = 119;
				break;
			case 121:
				seed = 206;
				break;
			case 122:
				seed = 12;
				break;
			case 123:
				seed = 51;
				break;
			case 124:
				seed = 227;
				break;
			case 125:
				seed = 115;
				break;
			case 126:
				seed = 75;
				break;
			case 127:
				seed = 64;
				break;
			case 128:
				seed = 140;
				break;
			case 129:
				seed = 247;
				break;
			case 130:
				seed = 77;
				break;
			case 131:
				seed = 42;
				break;
			case 132:
				seed = 79;
				break;
			case 133:
				seed = 218;
				break;
			case 134:
				seed = 213;
				break;
			case 135:
				seed = 114;
				break;
			case 136:
				seed = 62;
				break;
			case 137:
				seed = 84;
				break;
			case 138:
				seed = 134;
				break;
			case 139:
				seed = 36;
				break;
			case 140:
				seed = 11;
				break;
			case 141:
				seed = 229;
				break;
			case 142:
				seed = 1;
				break;
			case 143:
				seed = 18;
				break;
			case 144:
				seed = 168;
				break;
			case 145:
				seed = 37;
				break;
			case 146:
				seed = 255;
				break;
			case 147:
				seed = 5;
				break;
			case 148:
				seed = 173;
				break;
			case 149:
				seed = 28;
				break;
			case 150:
				seed = 50;
				break;
			case 151:
				seed = 20;
				break;
			case 152:
				seed = 189;
				break;
			case 153:
				seed = 118;
				break;
			case 154:
				seed = 8;
				break;
			case 155:
				seed = 226;
				break;
			case 156:
				seed = 26;
				break;
			case 157:
				seed = 91;
				break;
			case 158:
				seed = 210;
				break;
			case 159:
				seed = 148;
				break;
			case 160:
				seed = 95;
				break;
			case 161:
				seed = 196;
				break;
			case 162:
				seed = 63;
				break;
			case 163:
				seed = 80;
				break;
			case 164:
				seed = 216;
				break;
			case 165:
				seed = 105;
				break;
			case 166:
				seed = 96;
				break;
			case 167:
				seed = 90;
				break;
			case 168:
				seed = 107;
				break;
			case 169:
				seed = 48;
				break;
			case 170:
				seed = 184;
				break;
			case 171:
				seed = 240;
				break;
			case 172:
				seed = 238;
				break;
			case 173:
				seed = 126;
				break;
			case 174:
				seed = 106;
				break;
			case 175:
				seed = 158;
				break;
			case 176:
				seed = 180;
				break;
			case 177:
				seed = 44;
				break;
			case 178:
				seed = 131;
				break;
			case 179:
				seed = 70;
				break;
			case 180:
				seed = 183;
				break;
			case 181:
				seed = 204;
				break;
			case 182:
				seed = 242;
				break;
			case 183:
				seed = 111;
				break;
			case 184:
				seed = 93;
				break;
			case 185:
				seed = 68;
				break;
			case 186:
				seed = 92;
				break;
			case 187:
				seed = 211;
				break;
			case 188:
				seed = 16;
				break;
			case 189:
				seed = 72;
				break;
			case 190:
				seed = 10;
				break;
			case 191:
				seed = 198;
				break;
			case 192:
				seed = 197;
				break;
			case 193:
				seed = 85;
				break;
			case 194:
				seed = 212;
				break;
			case 195:
				seed = 60;
				break;
			case 196:
				seed = 2;
				break;
			case 197:
				seed = 243;
				break;
			case 198:
				seed = 239;
				break;
			case 199:
				seed = 98;
				break;
			case 200:
				seed = 233;
				break;
			case 201:
				seed = 22;
				break;
			case 202:
				seed = 97;
				break;
			case 203:
				seed = 244;
				break;
			case 204:
				seed = 221;
				break;
			case 205:
				seed = 159;
				break;
			case 206:
				seed = 65;
				break;
			case 207:
				seed = 74;
				break;
			case 208:
				seed = 33;
				break;
			case 209:
				seed = 246;
				break;
			case 210:
				seed = 181;
				break;
			case 211:
				seed = 35;
				break;
			case 212:
				seed = 99;
				break;
			case 213:
				seed = 94;
				break;
			case 214:
				seed = 138;
				break;
			case 215:
				seed = 34;
				break;
			case 216:
				seed = 116;
				break;
			case 217:
				seed = 153;
				break;
			case 218:
				seed = 157;
				break;
			case 219:
				seed = 104;
				break;
			case 220:
				seed = 108;
				break;
			case 221:
				seed = 215;
				break;
			case 222:
				seed = 252;
				break;
			case 223:
				seed = 188;
				break;
			case 224:
				seed = 40;
				break;
			case 225:
				seed = 122;
				break;
			case 226:
				seed = 49;
				break;
			case 227:
				seed = 147;
				break;
			case 228:
				seed = 225;
				break;
			case 229:
				seed = 230;
				break;
			case 230:
				seed = 82;
				break;
			case 231:
				seed = 149;
				break;
			case 232:
				seed = 186;
				break;
			case 233:
				seed = 200;
				break;
			case 234:
				seed = 133;
				break;
			case 235:
				seed = 193;
				break;
			case 236:
				seed = 135;
				break;
			case 237:
				seed = 125;
				break;
			case 238:
				seed = 9;
				break;
			case 239:
				seed = 66;
				break;
			case 240:
				seed = 55;
				break;
			case 241:
				seed = 71;
				break;
			case 242:
				seed = 38;
				break;
			case 243:
				seed = 235;
				break;
			case 244:
				seed = 117;
				break;
			case 245:
				seed = 14;
				break;
			case 246:
				seed = 191;
				break;
			case 247:
				seed = 56;
				break;
			case 248:
				seed = 167;
				break;
			case 249:
				seed = 143;
				break;
			case 250:
				seed = 169;
				break;
			case 251:
				seed = 15;
				break;
			case 252:
				seed = 41;
				break;
			case 253:
				seed = 237;
				break;
			case 254:
				seed = 195;
				break;
			default:
				seed = 163;
				break;
			}
			// Both keys wrap into 0 to 255; for key 0x1234 and seed 0x40, the even key is 0x34
			// minus 0x40, -12, which becomes 244, and the odd key is 0x12 minus 0x40, -46, which
			// becomes 210.
			int evenKey = (key & 0xFF) - seed;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((key & 0xFFFF) >>> 8) - seed;
			if (oddKey < 0) {
				oddKey += 256;
			}
			// After each character the key for its parity is rotated right by 3 within 8 bits and
			// XORed with the character just produced, so each result depends on the earlier
			// characters of the same parity.
			for (int i = 0; i < accum.length; i++) {
				if (i % 2 == 0) {
					accum[i] = (char) (accum[i] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ accum[i]) & 0xFF;
				} else {
					accum[i] = (char) (accum[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ accum[i]) & 0xFF;
				}
			}
			// Interning makes repeated lookups return the same String instance, and the cache
			// check above skips the work after the first call.
			stringCache[slot] = new String(accum).intern();
		}
		return stringCache[slot];
	}

	/**
	 * One cached result per slot, filled lazily by decodeString and sized like the table.
	 */
	private static final String[] stringCache;
	
	/**
	 * Stored entries indexed by slot, filled once in the static initializer and read only by
	 * decodeString.
	 */
	private static final String[] stringTable;
}
