/*
 * Handles the requests of a client session: processRequest reads the data adapter name from the
 * request parameters, resolves and activates that adapter, then branches into subscribe, close,
 * heartbeat or update handling. Subscribe, close and heartbeat finish there; updates are either
 * added to the context's deferred list or left for performRequest, which sends the update or
 * applies a posted frame and then acknowledges it. Each handler turns its exceptions into error
 * replies when the context has a responder, and into ProcessingException, LabeledRequestException
 * or RequestAbortedException when it has none. Message and parameter texts come from decodeString,
 * which decodes entries of a static table on first use and caches them. The static initializer
 * fills that table, reads the debug flag and creates the shared registry and pool; each instance
 * holds only its session state and an optional listener.
 */
package com.soldanor.session;

import com.soldanor.adapters.AdapterException;
import com.soldanor.adapters.data.AdapterInfo;
import com.soldanor.adapters.data.AdapterManager;
import com.soldanor.adapters.data.Presets;
import com.soldanor.adapters.failures.RequestFailedException;
import com.soldanor.adapters.sequencing.SubscriptionInfo;
import com.soldanor.common.FormatException;
import com.soldanor.common.Header;
import com.soldanor.common.Measurement;
import com.soldanor.common.Measurements;
import com.soldanor.common.ProcessingException;
import com.soldanor.util.TextLine;
import com.soldanor.init.Settings;
import com.soldanor.metadata.binding.ConfigurationException;
import com.soldanor.metadata.binding.MalformedDataException;
import com.soldanor.metadata.binding.MetadataException;
import com.soldanor.protocol.ProtocolConfig;
import com.soldanor.protocol.ProtocolException;
import com.soldanor.scheduling.Log;
import com.soldanor.session.control.ControlException;
import com.soldanor.subscription.ErrorType;
import com.soldanor.subscription.ItemRequests;
import com.soldanor.subscription.SubscriptionListener;
import com.soldanor.subscription.SubscriptionTable;
import com.soldanor.subscription.errors.LabeledRequestException;
import com.soldanor.session.RequestException;
import com.soldanor.subscription.errors.SubscriptionException;
import com.soldanor.subscription.errors.UpdateBlockedException;
import com.soldanor.subscription.errors.UpdateRejectedException;
import com.soldanor.transport.frames.Frame;

/**
 * Request handling is static and works on a RequestContext passed in, so an instance carries no
 * request state of its own, only the session state and listener set by its constructors.
 */
public class SessionController extends SessionBase {

    /**
     * Created once in the static initializer by passing Registry's own class to Registry.create;
     * getRegistry hands out this single shared instance.
     */
    private static final com.soldanor.session.Registry registry;

    /**
     * Created once in the static initializer the same way as registry; getPool returns this shared
     * instance.
     */
    private static final com.soldanor.session.Pool pool;

    /**
     * Debug enabling.
     */
    private static boolean debugMode;

    /**
     * Session state.
     */
    private final SessionState sessionState;

    /**
     * Event listener.
     */
    private final SubscriptionListener listener;

    /**
     * Encoded string constants.
     */
    private static final String[] encodedStrings;

    /**
     * Cache of the decoded string constants.
     */
    private static final String[] decodedStrings;

    static {
        // Unpacks the encoded string constants, chunk by chunk
        String[] strings = new String[36];
        // count is the slot for the next unpacked string; one slot is filled per chunk, so the
        // chunks of both passes together must fit the 36 slots of strings.
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The first chunk has a fixed length of 13; the length of every later chunk is read from
        // the character that follows the previous chunk.
        int chunkLength = 13;
        // Starting at -1 lets the increment at the top of the loop land on the first character;
        // after a chunk, position points at its length character, and the next increment steps
        // past it. Example: a first chunk at 0 to 12 has its successor's length at 13, and that
        // successor starts at 14.
        int position = -1;
        // key is combined with a per-position mask for every character of the current pass; the
        // second pass swaps in a different key.
        int key = 86;
        boolean lastBlock = false;
        // Each turn unpacks one chunk; the loop runs over the first block, then switches to the
        // second block and stops once that one is exhausted.
        while (true) {
            position++;
            // toCharArray gives a private copy, so XORing chars in place does not touch data.
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every seven characters of a chunk, so positions 0 and 7 of a
                // chunk get the same mask, as do 1 and 8.
                switch (index % 7) {
                    case 0:
                        mask = 8;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 62;
                        break;
                    case 4:
                        mask = 76;
                        break;
                    case 5:
                        mask = 65;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                // Each character is XORed with key XOR mask; a character at index 9 uses the mask
                // of case 2, since 9 mod 7 is 2.
                chars[index] ^= (key ^ mask);
                index++;
            } while (index < chars.length);
            // Interning makes equal unpacked strings share one instance.
            strings[count++] = new String(chars).intern();
            // When characters remain after this chunk, the character at the new position gives the
            // next chunk's length and the loop continues within the same block.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // Reaching the end of the second block ends unpacking.
            if (lastBlock) {
                break;
            }
            // Switching to the second block resets the position, uses chunks of length 2 with a
            // different key, and sets lastBlock so the loop stops after it.
            data = "";
            dataLength = data.length();
            chunkLength = 2;
            position = -1;
            key = 12;
            lastBlock = true;
        }
        // Publishes the unpacked table that decodeString reads.
        encodedStrings = strings;
        // The cache has the same size as encodedStrings and uses the same slot numbers, so a slot
        // stays null until decodeString first decodes it.
        decodedStrings = new String[36];
        // This must come after both tables are assigned, because decodeString reads them; the flag
        // defaults to false when the setting is absent, and it is read only once per class load.
        debugMode = Settings.getFlag(decodeString(-10369, -11397), "", false);
        // The registry and pool are created last, after the string tables and the debug flag are
        // in place.
        registry = com.soldanor.session.Registry.create(com.soldanor.session.Registry.class);
        pool = com.soldanor.session.Pool.create(com.soldanor.session.Pool.class);
    }

    /**
     * With this constructor listener stays null, so getListener returns null for such a
     * controller.
     */
    public SessionController() {
        // The state is created with a reference to the controller under construction, so
        // StateFactory sees it before listener is assigned.
        sessionState = StateFactory.create(StateFactory.class, this);
        listener = null;
    }

    /**
     * Class constructor.
     *
     * @param listener object for event receiving
     */
    public SessionController(SubscriptionListener listener) {
        // Same state creation as the no-argument constructor, with the given listener stored
        // afterwards.
        this.sessionState = StateFactory.create(StateFactory.class, this);
        this.listener = listener;
    }

    /**
     * Gets the session state.
     *
     * @return the session state
     */
    @Override
    public SessionState getSessionState() {
        // Returns the state created in the constructor; it is final and never replaced.
        return sessionState;
    }

    /**
     * Request protocol handler.
     *
     * @param context
     *            the request context
     * @return true if the request has been completed
     */
    private static boolean processRequest(final RequestContext context)
            throws ProcessingException, RequestException, ProtocolException, ConfigurationException {
        // Token consulted by some of the branches below
        final String marker = HandlingContext.token();

        // An error recorded on the context before this call is thrown before any parameter is read
        // or any reply is sent.
        if (context.pendingError != null) {
            throw context.pendingError;
        }

        // Read form parameters
        final TextLine parameters = context.request.getParameters();
        // The label identifies the request in every error built below.
        final String requestLabel = context.request.getLabel();

        // Parameters are required here; the adapter name is read from them next.
        assert parameters != null;

        final String dataAdapter;
        try {
            // A malformed parameter becomes a LabeledRequestException carrying the request label,
            // with the FormatException message appended to a fixed prefix.
            dataAdapter = getParameter(parameters, decodeString(-10379, -6535));
        }
        catch (final FormatException e) {
            throw new LabeledRequestException(requestLabel, decodeString(-10383, -9121) + e.getMessage());
        }

        // The protocol config is taken from the session environment before the adapter is known,
        // and the adapter's parameters are then applied to it.
        final ProtocolConfig config = context.session.getEnvironment().getProtocolConfig();

        try {

            // The resolved adapter is stored in the context, where closeSession, sendHeartbeat,
            // sendUpdate, applyFrame and performRequest later read it.
            context.adapter = Engine.adapters.resolve(dataAdapter, context.options, context.log());

            // Resolution is expected to yield an adapter or throw; the code below dereferences it
            // without a null check.
            assert context.adapter != null;

            // The adapter is activated before its info is read.
            context.adapter.activate();

            // Get adapter info for the request
            final AdapterInfo ai = context.adapter.getInfo();

            // Adjust parameters to adapter info
            applyAdapterInfo(config, ai.getParameters());

            // A null responder means no reply is written; throughout this class the outcome is
            // recorded only when a responder exists.
            if (context.responder != null) {
                context.responder.setAdapterInfo(ai);
            }

            // Subscribe order: header, registration, then ok. A refused registration throws
            // AdapterException from registerSubscription, so the ok is never sent and the
            // AdapterException handler below replies instead.
            if (context.request.isSubscribe()) {

                if (context.responder != null) {
                    context.responder.sendHeader(new Header(decodeString(-10374, -25075)), null);
                }

                registerSubscription(context, dataAdapter);

                if (context.responder != null) {
                    context.responder.sendOk(requestLabel);
                    context.outcome.success();
                }

                // true tells the caller the request is complete and needs no further step.
                return true;
            }

            // Close replies ok only after closeSession returns; a failure there skips the ok and
            // reaches the AdapterException handler.
            if (context.request.isClose()) {

                closeSession(context);

                if (context.responder != null) {
                    context.responder.sendOk(requestLabel);
                    context.outcome.success();
                }

                return true;
            }

            // Heartbeat follows the same header, action, ok order as subscribe.
            if (context.request.isHeartbeat()) {
                if (context.responder != null) {
                    context.responder.sendHeader(new Header(decodeString(-10380, 28707)), null);
                }

                sendHeartbeat(context);

                if (context.responder != null) {
                    context.responder.sendOk(requestLabel);
                    context.outcome.success();
                }

                return true;
            }

            // Any request that is not subscribe, close or heartbeat must be an update.
            assert context.request.isUpdate();

            // Preparation uses the session and adapter context and happens before the post check,
            // so both posted and deferred updates are prepared.
            context.request.prepare(context.session, context.adapter.getContext());

            // For a post, a strict flag rejects the request with a SubscriptionException, which
            // the handler below wraps with the label; otherwise false reports it as not finished
            // here, and performRequest later applies a frame for it.
            if (context.request.isPost()) {
                if (context.request.getFlags().isStrict()) {
                    throw new SubscriptionException(decodeString(-10377, 12468));
                }

                return false;
            }

            // A non-post update is queued on the context's deferred list, and false marks it as
            // not finished in this call.
            context.deferred.add(context.request.getTable());
            return false;

        } catch (final SubscriptionException e) {
            // The label is attached so the resulting error names the request.
            throw
                new LabeledRequestException(requestLabel, e);
        } catch (final UpdateRejectedException e) {
            // Only the update path is expected to raise this rejection.
            assert context.request.isUpdate();
            // The request label is used as the item name in the reply.
            final String itemName = context.request.getLabel();

            if (context.responder != null) {
                assert e.getItemId() != null;

                // The manager is told about the rejected item before the client gets the error
                // reply, so both see the same error type.
                context.adapter.getManager().reportError(e.getItemId(), context.request.getTable(), e.getErrorType());

                context.log().debug(decodeString(-10396, 8433) + e.getMessage());

                context.responder.sendError(itemName, e.getErrorType(), e.getDetail());
                context.outcome.failure();
                return true;
            }

            // Without a responder there is no one to reply to, so the rejection becomes a
            // ProcessingException with its message appended.
            throw new ProcessingException(decodeString(-10385, 32744) + e.getMessage(), true);
        } catch (final AdapterException e) {

            // Adapter failures are answered with a failure reply that carries the exception's
            // fatal flag.
            final String itemName = context.request.getLabel();

            if (context.responder != null) {

                // A failed subscribe is logged as a warning, and also at debug level when the
                // HandlingContext token is present; other request kinds log at debug level only.
                if (context.request.isSubscribe()) {
                    context.log().warn(e.getLogMessage());
                    if (marker != null) {
                        context.log().debug(e.getLogMessage());
                    }
                }
                else {
                    context.log().debug(e.getLogMessage());
                }
                context.responder.sendFailure(itemName, e.isFatal());
                context.outcome.failure();
                return true;
            }

            // With no responder the adapter failure becomes a ProcessingException with a fixed
            // message.
            throw new ProcessingException(decodeString(-10399, -1228), true);
        }
    }

    /**
     * Registers the new subscription.
     *
     * @param context
     *            the request context
     * @param dataAdapter
     *            the data adapter name
     * @throws AdapterException
     *             if subscription has been rejected
     */
    private static void registerSubscription(final RequestContext context,
                                    final String dataAdapter) throws AdapterException, ConfigurationException {
        // The token from HandlingContext decides below whether a null key is handled with the
        // empty preset alone.
        final String marker = HandlingContext.token();

        assert context.request.isSubscribe();

        // The timer covers the whole registration and is ended in the finally block, so it stops
        // even when registration throws.
        final Measurement timer = Measurements.start(
                Measurements.DEFAULT.category(),
                decodeString(-10382, -12911));

        // The key may be null; the branches below treat a null key differently.
        Integer key = context.request.getKey();
        final boolean isPublic = context.request.isPublic();

        try {
            SubscriptionInfo saveInfo = null;
            boolean prepared = false;

            // With no key, the empty preset is used; prepared becomes true only when the token is
            // null. With a non-null token, prepared stays false and the next block builds item
            // requests even though key is null.
            if (key == null) {
                saveInfo = Presets.EMPTY_INFO.create();
                context.log().debug(decodeString(-10392, 25500) + dataAdapter);
                prepared = marker == null;
            }

            // Builds the subscription info from the key and the item text, and logs the adapter
            // name with the key.
            if (!prepared) {
                final String item = TextLine.asString(context.request.getItem());
                saveInfo = new SubscriptionInfo(ItemRequests.create(key, item));
                context.log().debug(decodeString(-10408, -18892) + dataAdapter
                        + decodeString(-10372, 5200) + key + "");
            }

            // Registration gets the adapter name, the built info, a true flag and the request's
            // public setting; false means it was refused.
            final boolean registered = Engine.adapters.register(
                    dataAdapter,
                    saveInfo, true, isPublic);

            // On refusal the adapter is resolved again with no options, then an AdapterException
            // with the REFUSED preset is thrown, which processRequest answers with a failure
            // reply.
            if (!registered) {
                Engine.adapters.resolve(dataAdapter, null, context.log());
                throw new AdapterException(
                    Presets.REFUSED.create(),
                    decodeString(-10376, -27604),
                    dataAdapter);
            }
        }
        finally {
            // Runs on success and on every exception path of the try.
            timer.end();
        }
    }

    /**
     * Handle worker requests.
     */
    static boolean handleRequest(RequestContext context, Frame frame)
            throws RequestAbortedException, ProcessingException, MetadataException {
        // Package-level entry point; all work is done by performRequest.
        return performRequest(context, frame);
    }

    private static boolean performRequest(final RequestContext context, Frame frame)
            throws RequestAbortedException, ProcessingException, MetadataException {

        // Token consulted by some of the branches below
        final String marker = HandlingContext.token();
        // The label serves as the item name in every reply and message below.
        final String itemName = context.request.getLabel();

        try {
            // Only update requests reach this method.
            assert context.request.isUpdate();

            // A posted update is applied from the frame instead of being sent through sendUpdate.
            if (context.request.isPost()) {

                // A post needs a responder. Without one this SubscriptionException is caught
                // below, finds no responder, and ends as a RequestAbortedException.
                if (context.responder == null) {
                    throw new SubscriptionException(decodeString(-10386, 18281));
                }

                // A post with no frame fails with a ProcessingException.
                if (frame == null) {
                    throw new ProcessingException(decodeString(-10397, -14671),
                            true);
                }

                // After the frame is applied, false is returned and no acknowledgment is sent from
                // this method.
                applyFrame(context, frame);
                return false;
            }

            // Binds, attaches and subscribes the request's table; every failure surfaces as one of
            // the exceptions handled below.
            sendUpdate(context);

            if (context.responder != null) {
                // Inform client that everything is OK
                final ProtocolConfig config = context.session.getEnvironment().getProtocolConfig();
                // An ok is sent when the protocol config always acknowledges, or when the request
                // asks for one; if neither sent an ok that set the flag, an empty reply goes out.
                // The flag is set only while the HandlingContext token is null.
                boolean acknowledged = false;
                if (config.alwaysAck()) {
                    context.responder.sendOk(itemName);
                    acknowledged = marker == null;
                }
                if (!acknowledged && context.request.isAckRequired()) {
                    context.responder.sendOk(itemName);
                    acknowledged = marker == null;
                }
                if (!acknowledged) {
                    context.responder.sendEmpty();
                }
                // Success is recorded once a reply has been written.
                context.outcome.success();
            }

            // true marks the update as finished.
            return true;
        } catch (final SubscriptionException cause) {
            // The cause is wrapped with the item name so the message names the request.
            final LabeledRequestException e = new LabeledRequestException(
                    itemName, cause);

            if (context.responder != null) {

                // An error reply is sent only if the responder can report errors; otherwise, or
                // with no responder, the request is aborted with the wrapped exception.
                if (context.responder.canReportErrors()) {

                    context.log().error(decodeString(-10406, 1515) + e.getMessage() + "");

                    context.responder.sendError(itemName,
                            ErrorType.INVALID_REQUEST,
                            e.getMessage());

                    context.outcome.failure();

                    return true;
                }
            }

            throw new RequestAbortedException(e);
        } catch (final MalformedDataException e) {
            // the request is malformed
            context.log().fatal(e.getMessage() + "", e.getCause());

            // The fatal log entry above is written whether or not a reply can be sent.
            if (context.responder != null) {

                if (context.responder.canReportErrors()) {

                    // With a responder that can report errors, the client gets a MALFORMED_REQUEST
                    // error and processing reports completion.
                    context.responder.sendError(itemName,
                            ErrorType.MALFORMED_REQUEST,
                            e.getMessage());

                    context.outcome.failure();

                    return true;

                }
                else {

                    // The log text includes the item name when there is one, and falls back to a
                    // fixed text when the label is null.
                    final String toLog = itemName != null
                            ? decodeString(-10395, 13710) + itemName
                            : decodeString(-10373, -7199);

                    // A responder that cannot report errors turns the malformed request into a
                    // ProcessingException built from the texts above, with false as its second
                    // argument.
                    throw new ProcessingException(
                            decodeString(-10378, -28854) + toLog + decodeString(-10394, 8144) + e.getMessage(),
                            false);

                }
            }

            // With no responder the message includes the item name when present.
            if (itemName != null) {
                throw new ProcessingException(
                        decodeString(-10381, 32000) + itemName + decodeString(-10405, 13332) + e.getMessage(),
                        false);
            }

            throw new ProcessingException(decodeString(-10400, 4977) + e.getMessage(), false);

        } catch (final UpdateRejectedException e) {

            // The manager is not told here: sendUpdate and subscribeTable report rejections to the
            // manager before rethrowing, so this handler only replies.
            if (context.responder != null) {

                context.log().debug(decodeString(-10391, -24198)
                        + e.getMessage());

                context.responder.sendError(itemName,
                        e.getErrorType(),
                        e.getDetail());

                context.outcome.failure();

                return true;
            }

            throw new ProcessingException(decodeString(-10393, -16635) + e.getMessage(), true);
        } catch (final AdapterException e) {
            // Adapter failures from subscribeTable are expected to be non-fatal, matching its own
            // assertion, so the failure reply is sent with false.
            if (context.responder != null) {

                context.log().debug(e.getLogMessage());

                assert !e.isFatal();

                context.responder.sendFailure(itemName, false);

                context.outcome.failure();

                return true;
            }
            // Without a responder the failure becomes a ProcessingException with a fixed message.
            throw new ProcessingException(decodeString(-10384, -20546), true);
        } catch (final RequestFailedException e) {

            // A failed request is answered with a REQUEST_FAILED error carrying the exception
            // message.
            if (context.responder != null) {

                context.log().debug(e.getMessage());

                context.responder.sendError(itemName,
                        ErrorType.REQUEST_FAILED,
                        e.getMessage());

                context.outcome.failure();

                return true;
            }
            throw new ProcessingException(decodeString(-10407, -4566), true);
        }
    }

    /**
     * Closes a session.
     *
     * @param context
     *            the request context
     * @throws AdapterException
     *             if closing rejected
     */
    private static void closeSession(final RequestContext context) throws AdapterException, ConfigurationException {

        // Called only from processRequest after the adapter is resolved and activated.
        assert context.request.isClose();
        assert context.adapter != null;

        // The adapter name is used only for the debug log.
        final String dataAdapter = context.adapter.getName();

        context.log().debug(decodeString(-10388, 18262)
                + dataAdapter);

        final AdapterManager manager = context.adapter.getManager();

        // For an adapter whose info is scoped, the close request is cleared first, so the manager
        // receives it emptied.
        if (context.adapter.getInfo().isScoped()) {
            context.request.getCloseRequest().clear();
        }

        // Exceptions from the manager propagate to processRequest, which answers them before any
        // ok is sent.
        manager.close(context.request.getCloseRequest());
    }

    /**
     * Sends a heartbeat.
     *
     * @param context
     *            the request context
     * @throws AdapterException
     *             if heartbeat sending failed
     */
    private static void sendHeartbeat(final RequestContext context) throws AdapterException, ConfigurationException {

        // Called only from processRequest for heartbeat requests, after adapter resolution.
        assert context.request.isHeartbeat();
        assert context.adapter != null;

        // The name is used only for the debug log.
        final String dataAdapter = context.adapter.getName();

        context.log().debug(decodeString(-10390, -22014)
                + dataAdapter);

        // The heartbeat is passed to the adapter's manager; its exceptions reach processRequest's
        // handlers.
        context.adapter.getManager().heartbeat(context.request.getHeartbeat());
    }

    /**
     * Sends an update.
     *
     * @param context
     *            the request context
     */
    private static void sendUpdate(final RequestContext context) throws RequestFailedException,
            ProcessingException, SubscriptionException, UpdateRejectedException, AdapterException,
            MalformedDataException, MetadataException {

        // Token consulted by the error handling below
        final String marker = HandlingContext.token();

        // Reached from performRequest for non-post updates.
        assert context.request.isUpdate();
        assert context.adapter != null;

        final String dataAdapter = context.adapter.getName();

        // Logs the same message text closeSession logs, followed by the adapter name.
        context.log().debug(decodeString(-10388, 18262) + dataAdapter);

        final AdapterManager manager = context.adapter.getManager();
        // The current log is taken here and given to bind.
        final Log log = Log.current();

        try {

            // When updates are globally rejected, this fails before the table is bound, so a
            // blocked update leaves the table unbound.
            if (Engine.rejectUpdates) {
                throw new UpdateBlockedException(decodeString(-10375, -28296), ErrorType.UPDATES_REJECTED, dataAdapter);
            }

            // The table must not be bound yet; bind below ties it to the session, adapter context,
            // adapter name and log.
            assert !context.request.getTable().isBound();

            context.request.bind(context.session,
                    context.adapter.getContext(), dataAdapter, log);

            final SubscriptionTable subscriptions = context.request.getTable();

            // A distinct table is attached to the manager and flushed with the adapter context
            // before subscribeTable runs.
            if (subscriptions.isDistinct()) {
                manager.attach(subscriptions);
                subscriptions.flush(context.adapter.getContext());
            }

        }
        catch (final UpdateRejectedException e) {

            // Without a responder the rejection is rethrown without telling the manager.
            if (context.responder != null) {

                boolean reported = false;

                // An update is not expected to also be a close request, so this branch asserts
                // false. If it runs with assertions off, the manager rejects with the error type,
                // and reported becomes true only when the token is null.
                if (context.request.isClose()) {
                    assert false;

                    assert e.getItemId() == null;

                    manager.reject(e.getErrorType());
                    reported = marker == null;
                }

                // In the usual case the rejected item, with its table and error type, is reported
                // to the manager.
                if (!reported) {
                    assert e.getItemId() != null;

                    manager.reportError(e.getItemId(), context.request.getTable(), e.getErrorType());
                }
            }

            // Always rethrown, so performRequest sends the client reply.
            throw e;
        }

        try {
            // Rejections raised inside subscribeTable are not covered by the catch above;
            // subscribeTable reports them to the manager itself.
            subscribeTable(context.request.getTable(), manager);
        }
        catch (final ControlException e) {
            // A control failure becomes a CONTROL_FAILED rejection when the responder reports
            // control errors, and performRequest then replies with that type; this rejection is
            // not reported to the manager. Otherwise it becomes a SubscriptionException with the
            // original message, which performRequest wraps with the label.
            if (context.responder != null && context.responder.reportsControlErrors()) {
                throw new UpdateRejectedException(decodeString(-10398, 3355), ErrorType.CONTROL_FAILED);
            }
            throw new SubscriptionException(e.getMessage());
        }
    }

    /**
     * Applies a posted frame to the request.
     *
     * @param context
     *            the request context
     * @param frame
     *            the frame to apply
     */
    private static void applyFrame(final RequestContext context,
                                   final Frame frame) throws ProcessingException, SubscriptionException,
            UpdateRejectedException, MalformedDataException, MetadataException {

        // Posting can be switched off globally; the request then fails with POST_DISABLED before
        // anything is bound.
        if (!Engine.postEnabled) {
            throw new UpdateBlockedException(decodeString(-10387, 21920),
                    ErrorType.POST_DISABLED);
        }

        // The adapter was resolved by processRequest on an earlier call for the same context.
        assert context.adapter != null;

        final String dataAdapter = context.adapter.getName();

        context.log().debug(decodeString(-10389, -30446)
                + dataAdapter + decodeString(-10370, -13272));

        // The current log is passed to bind, as in sendUpdate.
        final Log log = Log.current();

        // Unlike sendUpdate, no check that the table is still unbound is made before binding.
        context.request.bind(context.session, context.adapter.getContext(), dataAdapter, log);

        // The frame itself is applied by FrameApplier with the bound context and adapter name.
        FrameApplier.apply(context, frame, dataAdapter);
    }

    static SubscriptionListener getListener(SessionController sc) {
        // Null for a controller built with the no-argument constructor.
        return sc.listener;
    }

    static com.soldanor.session.Registry getRegistry() {
        // Returns the single registry created in the static initializer.
        return registry;
    }

    static boolean processRequestChecked(RequestContext context)
            throws ProcessingException, RequestException, ProtocolException, ConfigurationException {
        // Package-level access to the private processRequest with the same result and exceptions.
        return processRequest(context);
    }

    static Pool getPool() {
        // Returns the single pool created in the static initializer.
        return pool;
    }

    static boolean isDebugMode() {
        // Fixed for the life of the class once the static initializer has read the setting.
        return debugMode;
    }

    /**
     * Decodes one of the encoded string constants, caching the result.
     */
    private static String decodeString(int i, int j) {
        // The low 16 bits of i, XORed with a constant, give the table slot; the result must be
        // below 36, the size of both tables, or the array access throws.
        int ki = (i ^ 0xffffd779) & 0xffff;
        // A slot is decoded only on its first request; later calls return the cached string and
        // ignore j, so the same slot asked for with another j still returns the first result.
        if (decodedStrings[ki] == null) {
            char[] ca = encodedStrings[ki].toCharArray();
            // The low byte of the first character, a value from 0 to 255, picks the base key k
            // from the table below; only 255 falls to the default.
            int k1 = ca[0] & 0xff;
            int k;
            // The switch is a fixed byte table with one entry for each value from 0 to 254.
            switch (k1) {
                default:
                    k = 0x8d;
                    break;

                case 0:
                    k = 0xac;
                    break;

                case 1:
                    k = 0xc7;
                    break;

                case 2:
                    k = 0x1d;
                    break;

                case 3:
                    k = 0x88;
                    break;

                case 4:
                    k = 0x24;
                    break;

                case 5:
                    k = 0xd8;
                    break;

                case 6:
                    k = 0x9e;
                    break;

                case 7:
                    k = 0x7d;
                    break;

                case 8:
                    k = 0xbd;
                    break;

                case 9:
                    k = 0x12;
                    break;

                case 10:
                    k = 0xfb;
                    break;

                case 11:
                    k = 0x56;
                    break;

                case 12:
                    k = 0x7b;
                    break;

                case 13:
                    k = 0xa4;
                    break;

                case 14:
                    k = 0x4b;
                    break;

                case 15:
                    k = 0xe4;
                    break;

                case 16:
                    k = 0xe3;
                    break;

                case 17:
                    k = 0xa8;
                    break;

                case 18:
                    k = 0xcd;
                    break;

                case 19:
                    k = 0x61;
                    break;

                case 20:
                    k = 0xdd;
                    break;

                case 21:
                    k = 0x5f;
                    break;

                case 22:
                    k = 0x54;
                    break;

                case 23:
                    k = 0xd2;
                    break;

                case 24:
                    k = 0xee;
                    break;

                case 25:
                    k = 0x9c;
                    break;

                case 26:
                    k = 0x29;
                    break;

                case 27:
                    k = 0xce;
                    break;

                case 28:
                    k = 0x2f;
                    break;

                case 29:
                    k = 0x4f;
                    break;

                case 30:
                    k = 0x2e;
                    break;

                case 31:
                    k = 0x1f;
                    break;

                case 32:
                    k = 0x84;
                    break;

                case 33:
                    k = 0x6d;
                    break;

                case 34:
                    k = 0x8c;
                    break;

                case 35:
                    k = 0xd3;
                    break;

                case 36:
                    k = 0xf9;
                    break;

                case 37:
                    k = 0xf0;
                    break;

                case 38:
                    k = 0x4;
                    break;

                case 39:
                    k = 0x94;
                    break;

                case 40:
                    k = 0xbe;
                    break;

                case 41:
                    k = 0x48;
                    break;

                case 42:
                    k = 0x3f;
                    break;

                case 43:
                    k = 0xd1;
                    break;

                case 44:
                    k = 0xfa;
                    break;

                case 45:
                    k = 0x98;
                    break;

                case 46:
                    k = 0x76;
                    break;

                case 47:
                    k = 0x3d;
                    break;

                case 48:
                    k = 0xe8;
                    break;

                case 49:
                    k = 0x67;
                    break;

                case 50:
                    k = 0x32;
                    break;

                case 51:
                    k = 0xcc;
                    break;

                case 52:
                    k = 0x3a;
                    break;

                case 53:
                    k = 0x34;
                    break;

                case 54:
                    k = 0x3b;
                    break;

                case 55:
                    k = 0xef;
                    break;

                case 56:
                    k = 0x2a;
                    break;

                case 57:
                    k = 0x1b;
                    break;

                case 58:
                    k = 0x9b;
                    break;

                case 59:
                    k = 0x28;
                    break;

                case 60:
                    k = 0xb8;
                    break;

                case 61:
                    k = 0x4e;
                    break;

                case 62:
                    k = 0x57;
                    break;

                case 63:
                    k = 0x42;
                    break;

                case 64:
                    k = 0xc9;
                    break;

                case 65:
                    k = 0x55;
                    break;

                case 66:
                    k = 0x9a;
                    break;

                case 67:
                    k = 0x35;
                    break;

                case 68:
                    k = 0x18;
                    break;

                case 69:
                    k = 0x6;
                    break;

                case 70:
                    k = 0xba;
                    break;

                case 71:
                    k = 0x78;
                    break;

                case 72:
                    k = 0x21;
                    break;

                case 73:
                    k = 0x1e;
                    break;

                case 74:
                    k = 0xf7;
                    break;

                case 75:
                    k = 0x5b;
                    break;

                case 76:
                    k = 0x22;
                    break;

                case 77:
                    k = 0x20;
                    break;

                case 78:
                    k = 0x6e;
                    break;

                case 79:
                    k = 0x9d;
                    break;

                case 80:
                    k = 0x97;
                    break;

                case 81:
                    k = 0xd0;
                    break;

                case 82:
                    k = 0x1;
                    break;

                case 83:
                    k = 0x59;
                    break;

                case 84:
                    k = 0x50;
                    break;

                case 85:
                    k = 0xeb;
                    break;

                case 86:
                    k = 0x23;
                    break;

                case 87:
                    k = 0x40;
                    break;

                case 88:
                    k = 0xa9;
                    break;

                case 89:
                    k = 0x3;
                    break;

                case 90:
                    k = 0xb4;
                    break;

                case 91:
                    k = 0x60;
                    break;

                case 92:
                    k = 0x93;
                    break;

                case 93:
                    k = 0x72;
                    break;

                case 94:
                    k = 0x87;
                    break;

                case 95:
                    k = 0x14;
                    break;

                case 96:
                    k = 0x8;
                    break;

                case 97:
                    k = 0x4c;
                    break;

                case 98:
                    k = 0xbc;
                    break;

                case 99:
                    k = 0x86;
                    break;

                case 100:
                    k = 0x70;
                    break;

                case 101:
                    k = 0x51;
                    break;

                case 102:
                    k = 0x46;
                    break;

                case 103:
                    k = 0xa;
                    break;

                case 104:
                    k = 0xf3;
                    break;

                case 105:
                    k = 0x19;
                    break;

                case 106:
                    k = 0xe2;
                    break;

                case 107:
                    k = 0x49;
                    break;

                case 108:
                    k = 0x27;
                    break;

                case 109:
                    k = 0x7c;
                    break;

                case 110:
                    k = 0x37;
                    break;

                case 111:
                    k = 0xa1;
                    break;

                case 112:
                    k = 0xe;
                    break;

                case 113:
                    k = 0x8a;
                    break;

                case 114:
                    k = 0xaf;
                    break;

                case 115:
                    k = 0x47;
                    break;

                case 116:
                    k = 0xf8;
                    break;

                case 117:
                    k = 0xf4;
                    break;

                case 118:
                    k = 0x92;
                    break;

                case 119:
                    k = 0xdf;
                    break;

                case 120:
                    k = 0x33;
                    break;

                case 121:
                    k = 0x96;
                    break;

                case 122:
                    k = 0x6a;
                    break;

                case 123:
                    k = 0x71;
                    break;

                case 124:
                    k = 0x68;
                    break;

                case 125:
                    k = 0xaa;
                    break;

                case 126:
                    k = 0xc1;
                    break;

                case 127:
                    k = 0x5e;
                    break;

                case 128:
                    k = 0xbb;
                    break;

                case 129:
                    k = 0x95;
                    break;

                case 130:
                    k = 0x62;
                    break;

                case 131:
                    k = 0xb5;
                    break;

                case 132:
                    k = 0x10;
                    break;

                case 133:
                    k = 0x9f;
                    break;

                case 134:
                    k = 0xd9;
                    break;

                case 135:
                    k = 0xa5;
                    break;

                case 136:
                    k = 0x15;
                    break;

                case 137:
                    k = 0x2b;
                    break;

                case 138:
                    k = 0x6f;
                    break;

                case 139:
                    k = 0x85;
                    break;

                case 140:
                    k = 0x2c;
                    break;

                case 141:
                    k = 0x1c;
                    break;

                case 142:
                    k = 0xbf;
                    break;

                case 143:
                    k = 0xed;
                    break;

                case 144:
                    k = 0xfe;
                    break;

                case 145:
                    k = 0x36;
                    break;

                case 146:
                    k = 0x5c;
                    break;

                case 147:
                    k = 0x44;
                    break;

                case 148:
                    k = 0xcf;
                    break;

                case 149:
                    k = 0xd5;
                    break;

                case 150:
                    k = 0x2d;
                    break;

                case 151:
                    k = 0x26;
                    break;

                case 152:
                    k = 0xf5;
                    break;

                case 153:
                    k = 0x4a;
                    break;

                case 154:
                    k = 0xfd;
                    break;

                case 155:
                    k = 0x7;
                    break;

                case 156:
                    k = 0x16;
                    break;

                case 157:
                    k = 0x5a;
                    break;

                case 158:
                    k = 0x64;
                    break;

                case 159:
                    k = 0x82;
                    break;

                case 160:
                    k = 0xb6;
                    break;

                case 161:
                    k = 0xc5;
                    break;

                case 162:
                    k = 0xb7;
                    break;

                case 163:
                    k = 0xb1;
                    break;

                case 164:
                    k = 0x0;
                    break;

                case 165:
                    k = 0xcb;
                    break;

                case 166:
                    k = 0x77;
                    break;

                case 167:
                    k = 0x7a;
                    break;

                case 168:
                    k = 0x5d;
                    break;

                case 169:
                    k = 0xf6;
                    break;

                case 170:
                    k = 0xec;
                    break;

                case 171:
                    k = 0xd7;
                    break;

                case 172:
                    k = 0xfc;
                    break;

                case 173:
                    k = 0x89;
                    break;

                case 174:
                    k = 0xb3;
                    break;

                case 175:
                    k = 0xb2;
                    break;

                case 176:
                    k = 0xca;
                    break;

                case 177:
                    k = 0x91;
                    break;

                case 178:
                    k = 0x75;
                    break;

                case 179:
                    k = 0x45;
                    break;

                case 180:
                    k = 0xab;
                    break;

                case 181:
                    k = 0x58;
                    break;

                case 182:
                    k = 0xe6;
                    break;

                case 183:
                    k = 0x38;
                    break;

                case 184:
                    k = 0x74;
                    break;

                case 185:
                    k = 0x3e;
                    break;

                case 186:
                    k = 0x13;
                    break;

                case 187:
                    k = 0xc6;
                    break;

                case 188:
                    k = 0x7f;
                    break;

                case 189:
                    k = 0xd;
                    break;

                case 190:
                    k = 0xad;
                    break;

                case 191:
                    k = 0x6b;
                    break;

                case 192:
                    k = 0xc8;
                    break;

                case 193:
                    k = 0x43;
                    break;

                case 194:
                    k = 0x7e;
                    break;

                case 195:
                    k = 0x2;
                    break;

                case 196:
                    k = 0x99;
                    break;

                case 197:
                    k = 0x11;
                    break;

                case 198:
                    k = 0xe7;
                    break;

                case 199:
                    k = 0xf;
                    break;

                case 200:
                    k = 0xf2;
                    break;

                case 201:
                    k = 0x6c;
                    break;

                case 202:
                    k = 0x4d;
                    break;

                case 203:
                    k = 0x30;
                    break;

                case 204:
                    k = 0x79;
                    break;

                case 205:
                    k = 0xda;
                    break;

                case 206:
                    k = 0x65;
                    break;

                case 207:
                    k = 0xa7;
                    break;

                case 208:
                    k = 0xc2;
                    break;

                case 209:
                    k = 0x1a;
                    break;

                case 210:
                    k = 0xe9;
                    break;

                case 211:
                    k = 0x31;
                    break;

                case 212:
                    k = 0x53;
                    break;

                case 213:
                    k = 0xdc;
                    break;

                case 214:
                    k = 0xd4;
                    break;

                case 215:
                    k = 0x83;
                    break;

                case 216:
                    k = 0x80;
                    break;

                case 217:
                    k = 0xb9;
                    break;

                case 218:
                    k = 0x5;
                    break;

                case 219:
                    k = 0xd6;
                    break;

                case 220:
                    k = 0xf1;
                    break;

                case 221:
                    k = 0xc3;
                    break;

                case 222:
                    k = 0x9;
                    break;

                case 223:
                    k = 0x52;
                    break;

                case 224:
                    k = 0x90;
                    break;

                case 225:
                    k = 0xe1;
                    break;

                case 226:
                    k = 0x66;
                    break;

                case 227:
                    k = 0x41;
                    break;

                case 228:
                    k = 0xe5;
                    break;

                case 229:
                    k = 0x69;
                    break;

                case 230:
                    k = 0x81;
                    break;

                case 231:
                    k = 0x8e;
                    break;

                case 232:
                    k = 0xae;
                    break;

                case 233:
                    k = 0xb;
                    break;

                case 234:
                    k = 0x25;
                    break;

                case 235:
                    k = 0x8b;
                    break;

                case 236:
                    k = 0xb0;
                    break;

                case 237:
                    k = 0x8f;
                    break;

                case 238:
                    k = 0xc4;
                    break;

                case 239:
                    k = 0xc;
                    break;

                case 240:
                    k = 0xc0;
                    break;

                case 241:
                    k = 0xdb;
                    break;

                case 242:
                    k = 0xea;
                    break;

                case 243:
                    k = 0x63;
                    break;

                case 244:
                    k = 0xde;
                    break;

                case 245:
                    k = 0xff;
                    break;

                case 246:
                    k = 0xa0;
                    break;

                case 247:
                    k = 0x3c;
                    break;

                case 248:
                    k = 0xe0;
                    break;

                case 249:
                    k = 0xa2;
                    break;

                case 250:
                    k = 0x73;
                    break;

                case 251:
                    k = 0xa3;
                    break;

                case 252:
                    k = 0xa6;
                    break;

                case 253:
                    k = 0x39;
                    break;

                case 254:
                    k = 0x17;
                    break;
            }
            // The low byte of j minus k, wrapped into 0 to 255, seeds the key for even positions.
            // Example: a low byte of 0x10 with k of 0x30 gives minus 0x20, which wraps to 0xE0.
            int k2 = (j & 0xff) - k;
            if (k2 < 0) k2 += 256;
            // Bits 8 to 15 of j, reduced by k and wrapped the same way, seed the key for odd
            // positions.
            int k3 = ((j & 0xffff) >>> 8) - k;
            if (k3 < 0) k3 += 256;
            // Even and odd positions use separate running keys. After each XOR, that key is
            // rotated right by three bits within a byte and mixed with the new character, so a
            // character's key depends on every earlier character of the same parity. Example: a
            // key of 0x01 rotates to 0x20 before the mix. The first character is decoded too,
            // after it has selected k.
            for (int l = 0; l < ca.length; l++) {
                if (l % 2 == 0) {
                    ca[l] ^= k2;
                    k2 = ((k2 >>> 3 | k2 << 5) ^ ca[l]) & 0xff;
                } else {
                    ca[l] ^= k3;
                    k3 = ((k3 >>> 3 | k3 << 5) ^ ca[l]) & 0xff;
                }
            }
            // The decoded text is interned and cached in the same slot that encodedStrings uses.
            decodedStrings[ki] = (new String(ca)).intern();
        }
        return decodedStrings[ki];
    }

    /**
     * Checks the kind of the subscription table and subscribes it through the
     * adapter manager, reporting failures to the manager.
     *
     * @param subSet
     *            the subscription table to be handled
     * @param manager
     *            the adapter manager
     */
    private static void subscribeTable(final SubscriptionTable subSet, AdapterManager manager)
            throws SubscriptionException, RequestFailedException,
            UpdateRejectedException, ProcessingException, AdapterException,
            ControlException, MalformedDataException, MetadataException {

        // Only keyed, command, raw or distinct tables can be subscribed; any other kind fails with
        // a SubscriptionException before the manager is called.
        if (!(subSet.isKeyed() ||
                subSet.isCommand() ||
                subSet.isRaw() ||
                subSet.isDistinct())) {

            throw new SubscriptionException(decodeString(-10371, 20613));
        }

        try {
            manager.subscribe(subSet);
        }
        catch (final UpdateRejectedException e) {
            // A rejection must name its item; it is reported to the manager with this table and
            // rethrown for the client reply.
            assert e.getItemId() != null;

            manager.reportError(e.getItemId(), subSet, e.getErrorType());

            throw e;
        }
        catch (final AdapterException e) {
            // For tables that are not keyed, an adapter failure is reported to the manager as
            // SUBSCRIPTION_FAILED with no item id; keyed tables are not reported here. The
            // exception is rethrown in both cases.
            assert !e.isFatal();

            if (!subSet.isKeyed()) {
                manager.reportError(null, subSet, ErrorType.SUBSCRIPTION_FAILED);
            }
            throw e;
        }
    }
}
