/*
 * Handles one incoming request on one of two paths, and the locator's opensSubscription check
 * picks the path. The subscription path checks the request's context item against its header line,
 * the reconnect flag and any mirror. It then builds a SubscriptionRequest, checks its policy,
 * validates or refuses the item, binds the session, schedules a task and hands off to the
 * subscription dispatcher. The resume path opens a stream through StreamSetup, may replay it,
 * starts it, registers a CompletionListener and hands off to the stream dispatcher. handleRequest
 * wraps processRequest and turns its failures into responses or client-facing exceptions. All log
 * and error texts come from decryptString, which reads a table the static initializer fills once
 * and caches each result.
 */
package com.soldanor.session.control2;

import com.soldanor.common.ClientException;
import com.soldanor.common.FormatException;
import com.soldanor.common.Priority;
import com.soldanor.util.TextLine;
import com.soldanor.common.TextValue;
import com.soldanor.common.info.ResourceInfo;
import com.soldanor.handler.BaseHandler;
import com.soldanor.handler.Exposed;
import com.soldanor.handler.Internal;
import com.soldanor.core.RequestScope;
import com.soldanor.handler.HandlerResult;
import com.soldanor.core.task.Task;
import com.soldanor.core.task.TaskAction;
import com.soldanor.metadata.binding.BindingError;
import com.soldanor.metadata.binding.BindingException;
import com.soldanor.metadata.binding.ResourceCatalog;
import com.soldanor.metadata.binding.ResourceId;
import com.soldanor.net.server.ChannelError;
import com.soldanor.net.server.CloseReason;
import com.soldanor.protocol.ProtocolException;
import com.soldanor.protocol.RequestHeaders;
import com.soldanor.protocol.RetryableException;
import com.soldanor.protocol.exchange.ExchangeException;
import com.soldanor.protocol.framing.FramingException;
import com.soldanor.recovery.RecoveryAbortedException;
import com.soldanor.recovery.RecoveryException;
import com.soldanor.recovery.code.RecoveryCode;
import com.soldanor.recovery.state.RecoveryState;
import com.soldanor.session.MirroredItem;
import com.soldanor.session.SessionBase;
import com.soldanor.session.SessionBinder;
import com.soldanor.session.SessionContext;
import com.soldanor.session.SessionEntry;
import com.soldanor.session.HandlingContext;
import com.soldanor.session.protocol.TextProtocol;
import com.soldanor.session.stream.StreamSetupException;
import com.soldanor.subscription.ErrorCode;
import com.soldanor.subscription.ErrorType;
import com.soldanor.subscription.ResumeRequest;
import com.soldanor.subscription.SubscriptionPolicy;
import com.soldanor.subscription.SubscriptionRequest;
import com.soldanor.subscription.error.ConflictException;
import com.soldanor.subscription.error.InvalidRequestException;
import com.soldanor.subscription.error.NotAuthorizedException;
import com.soldanor.subscription.error.SubscriptionException;
import com.soldanor.subscription.error.SubscriptionIoException;

import java.io.IOException;

/**
 * No per-request state is kept in fields: the only instance field is the locator, and everything
 * else flows in through the HandlingContext, SinkBase and RequestScope arguments of each call.
 */
public abstract class RequestHandler extends BaseHandler
{
    /**
     * Passed to the static ServiceLocator checks allowsUnauthorized and opensSubscription, which
     * decide whether authorization is enforced and which of the two request paths runs.
     */
    final ServiceLocator owner;
    /**
     * Holds the 46 entries unpacked by the static initializer; decryptString indexes into it and
     * never writes to it.
     */
    private static final String[] encodedStrings;
    /**
     * Per-slot cache for decryptString, the same size as encodedStrings; a slot stays null until
     * its first lookup and then holds the interned result for every later call.
     */
    private static final String[] decodedStrings;
    
    /**
     * Keeps the locator for the static checks in processRequest; nothing else is set up here.
     */
    public RequestHandler (ServiceLocator locator)
    {
        owner = locator;
    }
    
    /**
     * Logs the message, sends a DUPLICATE or REFUSED error through the responder for this
     * request's session entry, and closes the connection only if the send succeeded. If the send
     * fails, it throws a ProtocolException whose text depends on the type. Its callers in
     * processRequest return null right after it returns, so a refused item never reaches binding
     * or dispatch.
     */
    private void notifyStatus (HandlingContext context, String message, ErrorType type) throws ProtocolException
    {
        context.logger ().info (message);
        // The session entry is looked up from request, listener settings and protocol, the same
        // way the handleRequest catch clauses do before they send their own responses.
        SessionEntry entry = context.connection.entryFor (context.request, context.listener.settings (), context.protocol);
        boolean sent;
        
        // Compared by identity: any type other than DUPLICATE, including REFUSED or null, takes
        // the refusal branch.
        if (type == ErrorCode.DUPLICATE) {
            sent = context.protocol.responder (entry).sendError (ErrorCode.DUPLICATE.code (), decryptString (-3671, 23212));
        } else {
            sent = context.protocol.responder (entry).sendError (ErrorCode.REFUSED.code (), decryptString (-3681, -15116));
        }
        
        // Closing happens only after a successful send, so the client gets the error before the
        // connection goes away.
        if (sent) {
            context.connection.close ();
            return;
        }
        
        // The send failed and the connection stays open; the thrown text again follows the
        // DUPLICATE/other split used for the send.
        if (type == ErrorCode.DUPLICATE) {
            throw new ProtocolException (decryptString (-3669, 24943));
        }
        
        throw new ProtocolException (decryptString (-3696, 32484));
    }
    
    /**
     * True only when the item's name equals one fixed table entry and the policy allows any
     * resource; every other name gives false, and the caller then runs full validation. item.name
     * must be non-null because equals is called on it.
     */
    private boolean matchesSubscription (SessionContext item, SubscriptionPolicy policy)
    {
        if (item.name.equals (decryptString (-3692, 11450))) {
            return policy.allowsAny ();
        }
        
        return false;
    }
    
    /**
     * Checks authorization, then runs either the subscription or the resume path. On a refused
     * item it returns null; otherwise it returns whatever the dispatcher returns, which
     * handleRequest asserts to be null and discards. Failures are thrown as typed exceptions for
     * handleRequest to translate.
     */
    @Internal
    HandlerResult processRequest (HandlingContext context, SinkBase sink, boolean retrying, boolean failFast, RequestScope scope) throws ClientException, BindingException, FormatException, ProtocolException, ConflictException, FramingException, ExchangeException, SubscriptionException, StreamException, RequestException, RecoveryException, IOException, RecoveryAbortedException, SubscriptionIoException, RetryableException
    {
        // Authorization is checked only when the locator does not allow unauthorized access; an
        // unauthorized context then gets a NotAuthorizedException carrying the UNAUTHORIZED code
        // before any header is read.
        if (! ServiceLocator.allowsUnauthorized (owner)) {
            if (! context.isAuthorized ()) {
                throw new NotAuthorizedException (decryptString (-3702, -29938), ErrorCode.UNAUTHORIZED.code ());
            }
        }
        
        // Both paths derive everything from this one headers object, so it is read once up front.
        RequestHeaders headers = context.request.headers ();
        
        if (ServiceLocator.opensSubscription (owner)) {
            // Three facts decide the cases below: whether the fixed header line is present,
            // whether the context item has a value, and whether the protocol reports a reconnect.
            // For example, a present line with a value on a reconnect fails the check just below.
            TextLine line = headers.line (decryptString (-3709, -6747));
            boolean reconnect = context.protocol.isReconnect ();
            SessionContext item = headers.context ();
            assert item != null;
            
            if (line != null) {
                // A header line is valid only with an item value, only if it contains a fixed
                // token, and only on a fresh (non-reconnect) connection; missing any one of these
                // is a ProtocolException.
                if (item.value == null || ! line.contains (decryptString (-3700, -13897)) || reconnect) {
                    throw new ProtocolException (decryptString (-3673, -24935));
                }
                
                assert item.name != null;
                assert item.value != null && line != null && ! reconnect;
                
                // On mirroring protocols the mirror replaces the item, and its value and alternate
                // are expected to be both set or both null.
                if (context.protocol.usesMirror ()) {
                    MirroredItem mirror = headers.mirror (item);
                    assert mirror != null;
                    assert (mirror.value != null) == (mirror.alternate != null);
                    item = mirror;
                }
            } else if (item.value != null) {
                assert item.name != null;
                
                if (! reconnect) {
                    throw new ProtocolException (decryptString (-3697, 27201));
                }
                
                assert item.value != null && line == null && reconnect;
            } else {
                if (reconnect) {
                    assert item.value == null && line == null && reconnect;
                    throw new ProtocolException (decryptString (-3704, 4578));
                }
                
                assert item.value == null && line == null && ! reconnect;
                assert item.name == null;
                
                // With mirroring, the mirror must supply the value that the item lacked; if it
                // does not, the request fails with the same table entry as the fresh-connection
                // rejection above.
                if (context.protocol.usesMirror ()) {
                    MirroredItem mirror = headers.mirror (item);
                    assert mirror != null;
                    assert (mirror.value != null) == (mirror.alternate != null);
                    
                    if (mirror.value == null) {
                        throw new ProtocolException (decryptString (-3697, 27201));
                    }
                    
                    assert mirror.name != null;
                    item = mirror;
                } else {
                    // Without mirroring the protocol is asserted to be textual; that holds only
                    // when assertions are enabled.
                    assert context.protocol instanceof TextProtocol;
                    
                    // If a fixed header is present, the nameless item is wrapped in a MirroredItem
                    // with an empty TextValue; otherwise the item is kept as is, with no origin.
                    if (headers.has (decryptString (-3694, 27782))) {
                        item = new MirroredItem (item, new TextValue (""));
                    } else {
                        assert item.origin () == null;
                    }
                }
            }
            
            // Policy and resource come from headers plus listener settings; this object is also
            // used later for reporting and for dispatch.
            SubscriptionRequest subscription = new SubscriptionRequest (headers, context.listener.settings ());
            
            // When the listener's options are enabled, a policy that allows nothing is rejected.
            // Strict protocols get a SubscriptionException with UNAVAILABLE, which handleRequest
            // turns into a failure response; others get a ProtocolException, which handleRequest
            // has no catch clause for.
            if (context.listener.config ().options.enabled) {
                if (! subscription.policy ().allowsAny ()) {
                    if (context.protocol.isStrict ()) {
                        throw new SubscriptionException (decryptString (-3695, -26683), ErrorCode.UNAVAILABLE.code ());
                    }
                    
                    throw new ProtocolException (decryptString (-3685, -16858));
                }
            }
            
            // The protocol receives the item before validation, so it keeps the item even when
            // notifyStatus refuses it below.
            context.protocol.setContext (item);
            
            if (item.value != null) {
                assert item.name != null;
                
                // The level check keeps the concatenation and source description from being built
                // when debug logging is off.
                if (context.logger ().isDebugEnabled ()) {
                    context.logger ().debug (decryptString (-3689, 29928) + item.name + " " + item.value.text () + decryptString (-3679, -28063) + headers.source ().describe ());
                }
                
                // Items that match the fixed name under an allow-any policy skip both validation
                // and activate(); all others must validate before activation.
                if (! matchesSubscription (item, subscription.policy ())) {
                    if (! context.protocol.validate (item.name, item.value, ServiceLocator.getContextRegistry ().cache, context.logger ())) {
                        // The item is only accepted without its value: report a conflict instead of a refusal
                        if (context.protocol.validate (item.name, new TextValue (""), ServiceLocator.getContextRegistry ().cache, context.logger ())) {
                            // The value alone was the problem, so the client gets a DUPLICATE
                            // status naming value and item; the null return ends the request
                            // without binding or dispatch.
                            notifyStatus (context, decryptString (-3670, -32088) + item.value + decryptString (-3698, 9555) + item.name + decryptString (-3703, 20804), ErrorCode.DUPLICATE);
                            return null;
                        }
                        
                        // The item fails even with an empty value, so it is refused outright.
                        notifyStatus (context, decryptString (-3708, -12512) + item.name + decryptString (-3684, 13175), ErrorCode.REFUSED);
                        return null;
                    }
                    
                    // Activation follows only a successful validation; a failed validation returns
                    // before reaching it.
                    context.protocol.activate ();
                }
            } else {
                // A valueless item must be nameless and textual; it is activated without
                // validation because there is nothing to validate.
                assert item.name == null;
                assert context.protocol instanceof TextProtocol;
                context.protocol.activate ();
            }
            
            // The request id is bound to the final item, which may be the mirror or the wrapped
            // item, before any task is scheduled or dispatched.
            SessionBinder.bind (context.request.id (), item);
            // The policy's resource id is resolved through the shared catalog; the resulting info
            // decides whether a report action is attached.
            ResourceId resourceId = subscription.policy ().resource ();
            ResourceInfo resource = ResourceCatalog.instance ().lookup (resourceId);
            TaskAction action;
            
            // Internal resources get a task with no action; others get an action that reports a
            // fixed text plus the resource name to the listener when the task runs.
            if (resource.internal) {
                action = null;
            } else {
                action = task -> subscription.report (context.listener, decryptString (-3701, 1803) + resource.name);
            }
            
            // The task is scheduled at NORMAL priority on the request scope, before dispatch, so
            // it exists even if dispatch then fails.
            scope.schedule (new Task<> (resource, action, Priority.NORMAL, decryptString (-3686, 30918)));
            
            // A BindingError raised during dispatch ends the request with null instead of
            // propagating to handleRequest.
            try {
                return ServiceLocator.getSubscriptionDispatcher ().dispatchSubscription (context, subscription, sink, scope);
            } catch (BindingError e) {
                return null;
            }
        }
        
        // The resume path uses the listener's alternate settings; its header is asserted present
        // and holds the stream name under a fixed field.
        ResumeRequest resume = new ResumeRequest (headers, context.listener.altSettings ());
        TextLine line = resume.header ();
        assert line != null;
        String streamName = SessionBase.headerValue (line, decryptString (-3668, 21008));
        StreamSetup setup = new StreamSetup ();
        PreparedStream stream;
        
        // Opening ties the stream to this resume request, context and sink; setup also keeps the
        // recovery state read below.
        try {
            stream = setup.open (streamName, resume, context, sink);
        } catch (RecoveryException e) {
            // A rejected recovery is rewritten as a REJECTED-coded exception naming the stream
            // only when the client sent a last sequence; any other RecoveryException is rethrown
            // unchanged.
            if (resume.lastSequence () != null && e.isRejected ()) {
                throw new RecoveryException (RecoveryCode.REJECTED.value (), decryptString (-3707, -18049), streamName);
            }
            
            throw e;
        } catch (StreamSetupException e) {
            // Setup failures are logged with their message and rethrown as SETUP_FAILED with the
            // cause attached, which handleRequest answers with a failure response.
            context.logger ().warn (decryptString (-3665, 18515) + e.getMessage ());
            throw new SubscriptionException (decryptString (-3682, 19971), ErrorCode.SETUP_FAILED.withCause (e));
        }
        
        // This path binds the protocol's current context rather than a header item, because the
        // resume path never parses or sets one.
        SessionBinder.bind (context.request.id (), context.protocol.context ());
        RecoveryState state = setup.recoveryState ();
        assert state != null;
        
        // The first matching case wins. An inactive target is only logged. An incomplete recovery
        // is logged, and it is replayed from sequence 0 only when the client sent no last
        // sequence. A non-positive timeout is logged without replay. Otherwise replay runs with
        // the timeout. With assertions disabled, a null state skips the second case.
        if (! stream.target ().state.isActive ()) {
            context.logger ().info (decryptString (-3705, 19115) + streamName);
        } else if (state != null && ! state.isComplete ()) {
            if (resume.lastSequence () != null) {
                context.logger ().info (decryptString (-3699, 23846) + streamName);
            } else {
                context.logger ().info (decryptString (-3687, 15132) + streamName + decryptString (-3683, 13048));
                // With no client position to resume from, replay starts at sequence 0.
                setup.replay (streamName, 0);
            }
        } else if (ServiceLocator.getTimeoutMillis () <= 0) {
            context.logger ().info (decryptString (-3706, -6215) + streamName);
        } else {
            // Replay is given the locator's timeout in milliseconds and returns a count; for
            // example, 3 replayed entries are logged with the stream name, while 0 logs nothing.
            long replayed = setup.replay (streamName, ServiceLocator.getTimeoutMillis ());
            
            if (replayed > 0L) {
                context.logger ().info (decryptString (-3688, 3517) + replayed + decryptString (-3674, 25060) + streamName);
            }
        }
        
        // The last sequence may be null; fresh is the negation of retrying, so a retried request
        // starts with fresh false.
        Long lastSequence = resume.lastSequence ();
        boolean fresh = ! retrying;
        setup.start (lastSequence, fresh);
        // The completion listener is registered on the scope before dispatch, and it carries the
        // retry flag and sink.
        scope.onComplete (new CompletionListener (this, retrying, sink));
        return ServiceLocator.getStreamDispatcher ().dispatchStream (context, stream, scope);
    }
    
    /**
     * Public entry point that runs processRequest and maps each failure type to its own outcome.
     * Only a SubscriptionException other than an unrecoverable session loss is answered in place,
     * with a response and a close, and then reaches the final return. Every other caught type
     * leaves as an exception. An exception thrown inside one catch clause is never caught by a
     * sibling clause.
     */
    @Exposed
    public HandlerResult handleRequest (HandlingContext context, SinkBase sink, boolean retrying, boolean failFast, RequestScope scope) throws ClientException, BindingException, ProtocolException, ConflictException, FramingException, ExchangeException, StreamException, RequestException, IOException, RetryableException
    {
        try {
            HandlerResult response = processRequest (context, sink, retrying, failFast, scope);
            // Any dispatcher result is asserted null and then dropped, so callers always see null
            // on success.
            assert response == null;
            return null;
        } catch (SubscriptionException failure) {
            // The response is asserted not yet committed, since this branch still writes a failure
            // response.
            assert ! context.connection.isCommitted ();
            ErrorCode error = failure.error ();
            
            // Losing the session on a protocol that cannot recover becomes a ClientException that
            // joins the failure message with the error's message; no response is sent.
            if (error == ErrorCode.SESSION_LOST.code () && ! context.protocol.canRecover ()) {
                throw new ClientException (failure.getMessage () + decryptString (-3693, 26332) + error.message, false, true);
            }
            
            // This is the one path that falls through: the failure is sent with the error's own
            // message, the connection is closed, and the method returns null.
            context.logger ().info (decryptString (-3672, 3517) + failure.getMessage ());
            SessionEntry entry = context.connection.entryFor (context.request, context.listener.settings (), context.protocol);
            context.protocol.responder (entry).sendFailure (error, error.message);
            context.connection.close ();
        } catch (RecoveryException failure) {
            assert ! context.connection.isCommitted ();
            context.logger ().info (failure.details ());
            SessionEntry entry = context.connection.entryFor (context.request, context.listener.settings (), context.protocol);
            
            // A prepared response from the recovery failure is sent as is; otherwise only the
            // rejected flag is reported.
            if (failure.hasResponse ()) {
                context.protocol.responder (entry).sendResponse (failure.response ());
            } else {
                context.protocol.responder (entry).sendRejection (failure.isRejected ());
            }
            
            context.connection.close ();
            // After responding and closing, a RetryableException built with false is thrown, so
            // the caller still sees a failure.
            throw new RetryableException (false);
        } catch (SubscriptionIoException failure) {
            // An I/O cause is unwrapped and rethrown as itself. Expected channel errors, as
            // classified by CloseReason, are logged with the full failure; others are logged with
            // the message only.
            if (failure.getCause () instanceof IOException) {
                IOException cause = (IOException) failure.getCause ();
                ChannelError channelError = CloseReason.fromException (cause);
                
                if (channelError.isExpected ()) {
                    context.logger ().infoWithCause (decryptString (-3666, -10992), failure);
                } else {
                    context.logger ().info (decryptString (-3691, -20021) + failure.getMessage ());
                }
                
                throw cause;
            }
            
            // A non-I/O cause becomes a ClientException with the failure's message.
            throw new ClientException (failure.getMessage (), false, true);
        } catch (RecoveryAbortedException failure) {
            assert ! context.connection.isCommitted ();
            
            // With failFast, an aborted recovery is logged as an error and escalated to a
            // RequestException; otherwise it becomes a ClientException.
            if (failFast) {
                context.logger ().error (decryptString (-3680, -24825));
                throw new RequestException (decryptString (-3667, -2773));
            }
            
            throw new ClientException (decryptString (-3712, -31206), false);
        } catch (FormatException failure) {
            assert ! context.connection.isCommitted ();
            // Format problems become an InvalidRequestException with the parse message appended;
            // it propagates even if it is a SubscriptionException subtype, because sibling catch
            // clauses do not see it.
            throw new InvalidRequestException (decryptString (-3690, 29186) + failure.getMessage ());
        } catch (RuntimeException | Error failure) {
            // Unchecked failures, including AssertionErrors from the asserts in processRequest,
            // are logged as severe and wrapped in a ClientException built from toString. The log
            // text and message differ depending on whether the response was already committed.
            if (context.connection.isCommitted ()) {
                context.logger ().severe (decryptString (-3710, 29688), failure);
                throw new ClientException (decryptString (-3675, 25954) + failure.toString (), false);
            }
            
            context.logger ().severe (decryptString (-3676, 28573), failure);
            throw new ClientException (decryptString (-3711, 13509) + failure.toString (), false);
        }
        
        // Reached only from the SubscriptionException branch that sent a failure response.
        return null;
    }
    
    // Unpacks the encoded string table used by decryptString
    static 
    {
        // Runs two passes, each over its own packed text. The first segment's length is preset (19
        // in pass one, 4 in pass two), and every later segment is preceded by one char holding its
        // length. Each char is XORed with key ^ mask, where mask cycles with period 7 by position;
        // for example, position 9 gives 9 % 7 = 2, mask 78, and with key 85 the XOR is 85 ^ 78 =
        // 27. The array must hold every segment from both passes.
        String[] decoded = new String [46];
        int count = 0;
        String packed = "";
        int packedLength = packed.length ();
        int segmentLength = 19;
        // Starts at -1 because the loop increments before reading; this puts the first segment at
        // 0 and makes later steps skip over each length char.
        int position = -1;
        int key = 85;
        boolean secondPart = false;
        
        while (true) {
            ++position;
            char[] chars = packed.substring (position, position + segmentLength).toCharArray ();
            int index = 0;
            
            do {
                int mask;
                
                switch (index % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 62;
                        break;
                    case 4:
                        mask = 121;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 99;
                        break;
                }
                
                chars [index] = (char)(chars [index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            
            // Each segment is interned and stored in order; count only grows, across both passes.
            decoded [count++] = (new String (chars)).intern ();
            // After this step position points at the char just past the segment, which is the next
            // segment's length when one remains.
            position += segmentLength;
            
            // For example, after the first 19-char segment, position is 19; charAt(19) gives the
            // next length, and the increment at the top moves the start to 20.
            if (position < packedLength) {
                segmentLength = packed.charAt (position);
                continue;
            }
            
            // The second pass ending stops the loop; the end of the first pass switches to the
            // second text below.
            if (secondPart) {
                break;
            }
            
            // Resets for the second pass: new text, first segment length 4, start at -1 again, and
            // key 79, so the cycle of key ^ mask values differs from pass one.
            packed = "";
            packedLength = packed.length ();
            segmentLength = 4;
            position = -1;
            key = 79;
            secondPart = true;
        }
        
        // The unpacked entries become the lookup table, and the result cache starts as 46 nulls of
        // matching size.
        encodedStrings = decoded;
        decodedStrings = new String [46];
    }
    
    // Decodes the entry selected by index with a key derived from seed and caches the result
    private static String decryptString (int index, int seed)
    {
        // Turns the caller's number into a table slot by XOR with a fixed constant, masked to 16
        // bits. For example, -3697 gives 3696 ^ 3698 = 2, and -3671 gives 3670 ^ 3698 = 36. The
        // slot's first char, low 8 bits only, picks an offset from the 256-way switch. Both keys
        // come from the seed minus that offset, and the whole entry is then decoded with them.
        index ^= -3699;
        index &= 65535;
        
        // A slot is decoded only on its first request; later calls return the cached text and
        // ignore their seed, so every call site for one slot has to pass the same seed.
        if (decodedStrings [index] == null) {
            char[] chars = (encodedStrings [index]).toCharArray ();
            int offset;
            
            switch (chars [0] & 255) {
                case 0:
                    offset = 28;
                    break;
                case 1:
                    offset = 37;
                    break;
                case 2:
                    offset = 179;
                    break;
                case 3:
                    offset = 3;
                    break;
                case 4:
                    offset = 116;
                    break;
                case 5:
                    offset = 84;
                    break;
                case 6:
                    offset = 69;
                    break;
                case 7:
                    offset = 222;
                    break;
                case 8:
                    offset = 178;
                    break;
                case 9:
                    offset = 10;
                    break;
                case 10:
                    offset = 231;
                    break;
                case 11:
                    offset = 61;
                    break;
                case 12:
                    offset = 220;
                    break;
                case 13:
                    offset = 93;
                    break;
                case 14:
                    offset = 227;
                    break;
                case 15:
                    offset = 71;
                    break;
                case 16:
                    offset = 219;
                    break;
                case 17:
                    offset = 73;
                    break;
                case 18:
                    offset = 99;
                    break;
                case 19:
                    offset = 193;
                    break;
                case 20:
                    offset = 53;
                    break;
                case 21:
                    offset = 161;
                    break;
                case 22:
                    offset = 157;
                    break;
                case 23:
                    offset = 215;
                    break;
                case 24:
                    offset = 195;
                    break;
                case 25:
                    offset = 12;
                    break;
                case 26:
                    offset = 146;
                    break;
                case 27:
                    offset = 90;
                    break;
                case 28:
                    offset = 182;
                    break;
                case 29:
                    offset = 186;
                    break;
                case 30:
                    offset = 59;
                    break;
                case 31:
                    offset = 156;
                    break;
                case 32:
                    offset = 25;
                    break;
                case 33:
                    offset = 43;
                    break;
                case 34:
                    offset = 119;
                    break;
                case 35:
                    offset = 228;
                    break;
                case 36:
                    offset = 136;
                    break;
                case 37:
                    offset = 67;
                    break;
                case 38:
                    offset = 189;
                    break;
                case 39:
                    offset = 254;
                    break;
                case 40:
                    offset = 253;
                    break;
                case 41:
                    offset = 177;
                    break;
                case 42:
                    offset = 32;
                    break;
                case 43:
                    offset = 140;
                    break;
                case 44:
                    offset = 145;
                    break;
                case 45:
                    offset = 180;
                    break;
                case 46:
                    offset = 134;
                    break;
                case 47:
                    offset = 96;
                    break;
                case 48:
                    offset = 5;
                    break;
                case 49:
                    offset = 72;
                    break;
                case 50:
                    offset = 80;
                    break;
                case 51:
                    offset = 194;
                    break;
                case 52:
                    offset = 237;
                    break;
                case 53:
                    offset = 198;
                    break;
                case 54:
                    offset = 94;
                    break;
                case 55:
                    offset = 49;
                    break;
                case 56:
                    offset = 102;
                    break;
                case 57:
                    offset = 112;
                    break;
                case 58:
                    offset = 29;
                    break;
                case 59:
                    offset = 176;
                    break;
                case 60:
                    offset = 14;
                    break;
                case 61:
                    offset = 218;
                    break;
                case 62:
                    offset = 239;
                    break;
                case 63:
                    offset = 97;
                    break;
                case 64:
                    offset = 130;
                    break;
                case 65:
                    offset = 244;
                    break;
                case 66:
                    offset = 111;
                    break;
                case 67:
                    offset = 172;
                    break;
                case 68:
                    offset = 165;
                    break;
                case 69:
                    offset = 125;
                    break;
                case 70:
                    offset = 159;
                    break;
                case 71:
                    offset = 255;
                    break;
                case 72:
                    offset = 168;
                    break;
                case 73:
                    offset = 105;
                    break;
                case 74:
                    offset = 127;
                    break;
                case 75:
                    offset = 60;
                    break;
                case 76:
                    offset = 251;
                    break;
                case 77:
                    offset = 1;
                    break;
                case 78:
                    offset = 126;
                    break;
                case 79:
                    offset = 36;
                    break;
                case 80:
                    offset = 104;
                    break;
                case 81:
                    offset = 184;
                    break;
                case 82:
                    offset = 62;
                    break;
                case 83:
                    offset = 233;
                    break;
                case 84:
                    offset = 181;
                    break;
                case 85:
                    offset = 23;
                    break;
                case 86:
                    offset = 226;
                    break;
                case 87:
                    offset = 141;
                    break;
                case 88:
                    offset = 208;
                    break;
                case 89:
                    offset = 196;
                    break;
                case 90:
                    offset = 158;
                    break;
                case 91:
                    offset = 200;
                    break;
                case 92:
                    offset = 114;
                    break;
                case 93:
                    offset = 243;
                    break;
                case 94:
                    offset = 216;
                    break;
                case 95:
                    offset = 42;
                    break;
                case 96:
                    offset = 26;
                    break;
                case 97:
                    offset = 150;
                    break;
                case 98:
                    offset = 183;
                    break;
                case 99:
                    offset = 139;
                    break;
                case 100:
                    offset = 204;
                    break;
                case 101:
                    offset = 4;
                    break;
                case 102:
                    offset = 66;
                    break;
                case 103:
                    offset = 212;
                    break;
                case 104:
                    offset = 242;
                    break;
                case 105:
                    offset = 121;
                    break;
                case 106:
                    offset = 85;
                    break;
                case 107:
                    offset = 167;
                    break;
                case 108:
                    offset = 248;
                    break;
                case 109:
                    offset = 153;
                    break;
                case 110:
                    offset = 11;
                    break;
                case 111:
                    offset = 88;
                    break;
                case 112:
                    offset = 223;
                    break;
                case 113:
                    offset = 197;
                    break;
                case 114:
                    offset = 100;
                    break;
                case 115:
                    offset = 123;
                    break;
                case 116:
                    offset = 245;
                    break;
                case 117:
                    offset = 7;
                    break;
                case 118:
                    offset = 76;
                    break;
                case 119:
                    offset = 64;
                    break;
                case 120:
                    offset = 92;
                    break;
                case 121:
                    offset = 148;
                    break;
                case 122:
                    offset = 160;
                    break;
                case 123:
                    offset = 17;
                    break;
                case 124:
                    offset = 83;
                    break;
                case 125:
                    offset = 55;
                    break;
                case 126:
                    offset = 33;
                    break;
                case 127:
                    offset = 230;
                    break;
                case 128:
                    offset = 35;
                    break;
                case 129:
                    offset = 209;
                    break;
                case 130:
                    offset = 207;
                    break;
                case 131:
                    offset = 163;
                    break;
                case 132:
                    offset = 128;
                    break;
                case 133:
                    offset = 122;
                    break;
                case 134:
                    offset = 106;
                    break;
                case 135:
                    offset = 144;
                    break;
                case 136:
                    offset = 171;
                    break;
                case 137:
                    offset = 95;
                    break;
                case 138:
                    offset = 115;
                    break;
                case 139:
                    offset = 162;
                    break;
                case 140:
                    offset = 34;
                    break;
                case 141:
                    offset = 201;
                    break;
                case 142:
                    offset = 109;
                    break;
                case 143:
                    offset = 48;
                    break;
                case 144:
                    offset = 147;
                    break;
                case 145:
                    offset = 217;
                    break;
                case 146:
                    offset = 54;
                    break;
                case 147:
                    offset = 240;
                    break;
                case 148:
                    offset = 211;
                    break;
                case 149:
                    offset = 132;
                    break;
                case 150:
                    offset = 16;
                    break;
                case 151:
                    offset = 107;
                    break;
                case 152:
                    offset = 191;
                    break;
                case 153:
                    offset = 13;
                    break;
                case 154:
                    offset = 50;
                    break;
                case 155:
                    offset = 205;
                    break;
                case 156:
                    offset = 155;
                    break;
                case 157:
                    offset = 152;
                    break;
                case 158:
                    offset = 51;
                    break;
                case 159:
                    offset = 235;
                    break;
                case 160:
                    offset = 68;
                    break;
                case 161:
                    offset = 30;
                    break;
                case 162:
                    offset = 234;
                    break;
                case 163:
                    offset = 108;
                    break;
                case 164:
                    offset = 82;
                    break;
                case 165:
                    offset = 81;
                    break;
                case 166:
                    offset = 39;
                    break;
                case 167:
                    offset = 47;
                    break;
                case 168:
                    offset = 249;
                    break;
                case 169:
                    offset = 143;
                    break;
                case 170:
                    offset = 250;
                    break;
                case 171:
                    offset = 44;
                    break;
                case 172:
                    offset = 221;
                    break;
                case 173:
                    offset = 238;
                    break;
                case 174:
                    offset = 214;
                    break;
                case 175:
                    offset = 164;
                    break;
                case 176:
                    offset = 169;
                    break;
                case 177:
                    offset = 199;
                    break;
                case 178:
                    offset = 190;
                    break;
                case 179:
                    offset = 58;
                    break;
                case 180:
                    offset = 229;
                    break;
                case 181:
                    offset = 129;
                    break;
                case 182:
                    offset = 77;
                    break;
                case 183:
                    offset = 41;
                    break;
                case 184:
                    offset = 20;
                    break;
                case 185:
                    offset = 117;
                    break;
                case 186:
                    offset = 185;
                    break;
                case 187:
                    offset = 40;
                    break;
                case 188:
                    offset = 31;
                    break;
                case 189:
                    offset = 65;
                    break;
                case 190:
                    offset = 173;
                    break;
                case 191:
                    offset = 247;
                    break;
                case 192:
                    offset = 151;
                    break;
                case 193:
                    offset = 22;
                    break;
                case 194:
                    offset = 166;
                    break;
                case 195:
                    offset = 89;
                    break;
                case 196:
                    offset = 170;
                    break;
                case 197:
                    offset = 124;
                    break;
                case 198:
                    offset = 52;
                    break;
                case 199:
                    offset = 135;
                    break;
                case 200:
                    offset = 2;
                    break;
                case 201:
                    offset = 74;
                    break;
                case 202:
                    offset = 57;
                    break;
                case 203:
                    offset = 110;
                    break;
                case 204:
                    offset = 87;
                    break;
                case 205:
                    offset = 27;
                    break;
                case 206:
                    offset = 18;
                    break;
                case 207:
                    offset = 19;
                    break;
                case 208:
                    offset = 8;
                    break;
                case 209:
                    offset = 9;
                    break;
                case 210:
                    offset = 24;
                    break;
                case 211:
                    offset = 138;
                    break;
                case 212:
                    offset = 79;
                    break;
                case 213:
                    offset = 187;
                    break;
                case 214:
                    offset = 63;
                    break;
                case 215:
                    offset = 224;
                    break;
                case 216:
                    offset = 202;
                    break;
                case 217:
                    offset = 175;
                    break;
                case 218:
                    offset = 192;
                    break;
                case 219:
                    offset = 75;
                    break;
                case 220:
                    offset = 113;
                    break;
                case 221:
                    offset = 188;
                    break;
                case 222:
                    offset = 203;
                    break;
                case 223:
                    offset = 98;
                    break;
                case 224:
                    offset = 149;
                    break;
                case 225:
                    offset = 131;
                    break;
                case 226:
                    offset = 45;
                    break;
                case 227:
                    offset = 206;
                    break;
                case 228:
                    offset = 232;
                    break;
                case 229:
                    offset = 21;
                    break;
                case 230:
                    offset = 103;
                    break;
                case 231:
                    offset = 154;
                    break;
                case 232:
                    offset = 6;
                    break;
                case 233:
                    offset = 213;
                    break;
                case 234:
                    offset = 118;
                    break;
                case 235:
                    offset = 101;
                    break;
                case 236:
                    offset = 0;
                    break;
                case 237:
                    offset = 46;
                    break;
                case 238:
                    offset = 91;
                    break;
                case 239:
                    offset = 78;
                    break;
                case 240:
                    offset = 56;
                    break;
                case 241:
                    offset = 15;
                    break;
                case 242:
                    offset = 38;
                    break;
                case 243:
                    offset = 133;
                    break;
                case 244:
                    offset = 252;
                    break;
                case 245:
                    offset = 86;
                    break;
                case 246:
                    offset = 236;
                    break;
                case 247:
                    offset = 210;
                    break;
                case 248:
                    offset = 142;
                    break;
                case 249:
                    offset = 137;
                    break;
                case 250:
                    offset = 70;
                    break;
                case 251:
                    offset = 241;
                    break;
                case 252:
                    offset = 174;
                    break;
                case 253:
                    offset = 225;
                    break;
                case 254:
                    offset = 120;
                    break;
                default:
                    offset = 246;
                    break;
            }
            
            // The low byte of the seed minus the offset, wrapped into 0..255; for example, low
            // byte 172 with offset 200 gives -28, and adding 256 gives 228.
            int evenKey = (seed & 255) - offset;
            
            if (evenKey < 0) {
                evenKey += 256;
            }
            
            // The second byte of the seed (bits 8 to 15) minus the offset, wrapped the same way;
            // negative seeds work because of the 16-bit mask. For example, seed 23212 has second
            // byte 90.
            int oddKey = ((seed & 65535) >>> 8) - offset;
            
            if (oddKey < 0) {
                oddKey += 256;
            }
            
            // Even and odd positions use separate keys; the selector char at position 0 is decoded
            // too.
            for (int position = 0; position < chars.length; position++) {
                if (position % 2 == 0) {
                    chars [position] = (char)(chars [position] ^ evenKey);
                    // After each use the key is rotated right by 3 within 8 bits and XORed with
                    // the char just decoded, so each output char depends on the ones before it at
                    // the same parity.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars [position]) & 255;
                } else {
                    chars [position] = (char)(chars [position] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars [position]) & 255;
                }
            }
            
            // The result is interned and cached in the slot, so the work above happens at most
            // once per slot.
            decodedStrings [index] = (new String (chars)).intern ();
        }
        
        return decodedStrings [index];
    }
}
