/*
 * Listens on one configured TCP port and turns each accepted socket into either a session or a
 * connection served by a ResponseHandler. The constructor builds the per-listener helpers: a
 * thread pool, a ConnectionManager and an EventHandler, plus, in session mode, a Starter, a
 * protocol handler and a binding. It then binds a non-blocking ServerSocketChannel registered with
 * a SocketPoller. startAcceptor adds the handler and binding to the manager and starts an
 * AcceptLoop, whose loop polls, accepts, enforces the connection limit and passes each channel to
 * handleConnection, either inline or through a ConnectionTask when a handshake is configured. stop
 * marks the EventHandler shut down and wakes the selector so the loop ends and closes it.
 */
package com.soldanor.net.server;

import com.soldanor.core.Hub;
import com.soldanor.core.binding.Binding;
import com.soldanor.init.Logger;
import com.soldanor.core.scheduling.ProtocolHandler;
import com.soldanor.core.scheduling.ThreadPool;
import com.soldanor.core.scheduling.ThreadPoolFactory;
import com.soldanor.init.Settings;
import com.soldanor.io.Monitor;
import com.soldanor.io.socket.Transport;
import com.soldanor.monitoring.MBeanLocator;
import com.soldanor.net.Registry;
import com.soldanor.net.response.Endpoint;
import com.soldanor.net.response.RejectedException;
import com.soldanor.net.response.ResponseException;
import com.soldanor.net.response.ResponseHandler;
import com.soldanor.net.response.ProxyHeaderReader;
import com.soldanor.net.server.nio.ProtocolHandlerFactory;
import com.soldanor.net.nio.SocketPoller;
import com.soldanor.net.server.session.Session;
import com.soldanor.net.server.session.SessionContext;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Set;
import java.util.concurrent.Semaphore;

/**
 * Log, logger and setting texts are not literals; each comes from decrypt(id, salt), which maps
 * the id to a slot of a static string table and caches the decoded text.
 */
public class SocketAcceptor extends Acceptor {
    
    /** The connection settings, set only when sessions are enabled */
    private volatile ConnectionSettings  connectionSettings;
    
    // the following are null unless sessions are enabled
    /** The protocol handler */
    private final ProtocolHandler protocolHandler;
    /**
     * Built by connectionManager from eventHandler and protocolHandler in session mode;
     * startAcceptor hands it to the manager only when it is non-null.
     */
    private final Binding bridge;
    
    /** The endpoint */
    private final String endpointName;

    /**
     * Created for every listener. startAcceptor prepares it, and acceptLoop uses it for limit
     * checks and per-key statistics checks unless isEnabled() reports false.
     */
    private final ConnectionManager connectionManager;
    /**
     * Holds the stop state polled by acceptLoop and the statistics given to connManager.check; it
     * is also registered through MBeanLocator.
     */
    private final EventHandler eventHandler;
    
    private final ThreadPoolFactory threadPoolFactory;
    /**
     * One pool per acceptor, from the shared factory, passed to every poller.poll call.
     */
    private final ThreadPool pool;

    private static final boolean enabled;
    /**
     * Read once at class load with 600 as the fallback given to Settings.getInt; in session mode
     * it goes to starter.start together with the worker config.
     */
    private static final int timeout;

    private static final ServerLog log;

    /**
     * Builds the per-connection log for every accepted channel in acceptLoop.
     */
    protected static final Logger connector;
    /**
     * Builds the per-connection log used only on the session path of handleConnection.
     */
    protected static final Logger sessionConnector;

    /**
     * Both set in bindSocket during construction; volatile so the AcceptLoop thread and stop() see
     * the values written by the constructing thread.
     */
    private volatile SocketPoller poller;
    private volatile ServerSocketChannel listenChannel;

    /**
     * encryptedStrings holds the 44 raw entries filled by the static block; decryptedStrings
     * starts with 44 null slots that decrypt fills on first use of each index.
     */
    private static final String[] encryptedStrings;
    private static final String[] decryptedStrings;

    // Unpacks the obfuscated string table, then reads the static settings
    static {
        // 44 slots, the same size as the cache array, so any index decrypt computes in range here
        // is also in range there.
        String[] strings = new String[44];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Length of the first chunk; the length of each later chunk is read from the character
        // that follows the previous chunk.
        char chunkLength = '\u001b';
        int position = -1;
        int key = 80;
        // The table is unpacked in two parts. Once the first packed text is used up, lastPart
        // switches to the second text with its own first chunk length and key, and the loop ends
        // after that text is used up too.
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the chunk, so equal
                // characters at different positions are changed differently.
                switch (index % 7) {
                    case 0: mask = 59; break;
                    case 1: mask = 68; break;
                    case 2: mask = 103; break;
                    case 3: mask = 73; break;
                    case 4: mask = 59; break;
                    case 5: mask = 43; break;
                    default: mask = 96; break;
                }
                // XOR with key ^ mask is its own inverse, so the same step both packs and unpacks
                // a character.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Each chunk becomes one table entry in the order met; count is therefore the entry
            // index that decrypt later addresses.
            strings[count++] = new String(chars).intern();
            // Skips past the chunk. If the new position is still inside the text, the character
            // there gives the next chunk length and the loop restarts at position + 1.
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u001a';
            position = -1;
            key = 37;
        }
        // Both arrays must be assigned before the decrypt calls below, because decrypt reads them;
        // moving these lines after the logger or settings lookups would make decrypt use null
        // arrays.
        encryptedStrings = strings;
        decryptedStrings = new String[44];

        connector = Logger.forName(decrypt(-8678, -1298));
        sessionConnector = Logger.forName(decrypt(-8681, 20400));
        timeout = Settings.getInt(decrypt(-8686, 21413), 600);
        // Read with false as the fallback.
        enabled = Settings.getBoolean(decrypt(-8676, 13517), "", false);
        log = Registry.getInstance(ServerLog.class);
    }

    /**
     * Order matters. The pool and managers come first, session parts are set up and served next,
     * the EventHandler is registered, and the port is bound last, so a bind failure surfaces as an
     * IOException from the constructor.
     */
    public SocketAcceptor(ListenerConfig config, Logger startupLog) throws IOException {
        super(config);
        
        this.threadPoolFactory = ThreadPoolFactory.getInstance();
        this.pool = this.threadPoolFactory.newPool();

        // A handshake listener must have connectionLimit 0. This is checked only when assertions
        // are enabled and is otherwise not enforced here.
        if (config.handshakeEnabled) {
            assert(config.connectionLimit == 0);
        }
        
        this.connectionManager = new ConnectionManager(config, startupLog);
        this.eventHandler = new EventHandler(this);
        if (config.sessionEnabled) {
            this.connectionSettings = new ConnectionSettings(config, startupLog);
            // Logs the worker configuration description surrounded by two table texts before the
            // starter is created.
            logger.info(decrypt(-8680, 27474) + config.workerConfig.describe() + decrypt(-8698, 21512));
            
            // The starter name is a table text followed by the port number. It is started with the
            // worker config and the class-wide timeout before the protocol handler exists, and
            // serve is called only after one has been chosen.
            Starter starter = new Starter(this, decrypt(-8641, -10605) + config.port, new Monitor(logger), config);
            starter.start(config.workerConfig, timeout);        
            
            // Transport choice is by precedence: a custom transport wins over an extended config,
            // and either wins over the default handler.
            if (config.security.customTransport) {
                this.protocolHandler = ProtocolHandlerFactory.createCustom(startupLog);
            }
            else if (config.isExtended()) {
                this.protocolHandler = ProtocolHandlerFactory.createExtended(startupLog);
            }
            else {
                this.protocolHandler = ProtocolHandlerFactory.createDefault(startupLog);
            }
            starter.serve(this.protocolHandler);
            
            // The binding needs the protocol handler chosen above, so it is created after it.
            this.bridge = this.connectionManager.createBinding(this.eventHandler, this.protocolHandler);
            this.endpointName = decrypt(-8703, 32400) + config.id + "";
        }
        else {
            // Every session-only field is null in this branch; startAcceptor and handleConnection
            // test for or avoid these nulls.
            this.connectionSettings = null;
            this.protocolHandler = null;
            this.bridge = null;
            this.endpointName = decrypt(-8642, -1327) + config.id + "";
        }

		// bindSocket follows with fatal set to true, so a failed bind is logged at fatal level and
		// its IOException is rethrown out of this constructor.
		MBeanLocator.register(this.eventHandler);

        // bind ports
		this.bindSocket(startupLog, this.endpointName, true);
    }
    
    /**
     * Class-wide setup, delegated wholly to ConnectionManager.initialize.
     */
    public static void initialize(Logger startupLog) {
        ConnectionManager.initialize(startupLog);
    }
    
    @Override
    public void startAcceptor(Semaphore started, Semaphore go, Logger startupLog) {
        // The manager is prepared before the protocol handler and binding are added, and all of
        // this happens before the accept thread starts, so the first accepted connection already
        // sees them.
        ConnectionManager connManager = this.connectionManager;
        
        connManager.prepare();
        if (this.protocolHandler != null) {
            connManager.addProtocolHandler(this.protocolHandler);
        }
        if (this.bridge != null) {
            connManager.addBinding(this.bridge);
        }
        
        // The AcceptLoop gets this acceptor, its endpoint name and both semaphores; acceptLoopOf
        // is the static entry that runs acceptLoop with this acceptor's connectionManager.
        AcceptLoop worker = new AcceptLoop(this, this.endpointName, started, go);
        worker.start();
    }
    
	/**
	 * Runs on the accept thread until the EventHandler reports stopped, then closes the selector;
	 * an IOException from poll ends it early with AcceptException.
	 */
	private void acceptLoop(Semaphore started, Semaphore go, ConnectionManager connManager) throws AcceptException {
        // started is released first to signal that the thread is running, then the thread waits on
        // go until it is released, ignoring interrupts; either semaphore may be null, which skips
        // that step.
        if (started != null) {
            started.release();
        }
		
        if (go != null) {
            go.acquireUninterruptibly();
        }

        String description = decrypt(-8691, -22568) + this.config.id + "";
        // A disabled manager is replaced by null, which turns off both the limit check and the
        // per-key check below for the whole loop.
        if (! connManager.isEnabled()) {
            connManager = null;
        }
    
        while (!this.eventHandler.isStopped()) {
            try {
				// Blocks until a key is ready or stop() wakes the selector; a failure is logged
				// with the listener id and ends the loop by throwing AcceptException.
				this.poller.poll(null, null, this.pool);
			} catch (IOException e) {
                this.errorLog.error(decrypt(-8677, -5327) + this.config.id + decrypt(-8656, -7409), e);
                throw new AcceptException(this.acceptorName);
            }

            // The selected-key set is not emptied by the selector, so it is cleared at the end of
            // each pass; without that, handled keys would be seen again.
            Set<SelectionKey> set = this.poller.getSelector().selectedKeys();
            // Reset every pass, so the summary below reports rejections per poll, not in total.
            int countRejected = 0;

            for (SelectionKey key : set) {
                if (key.isValid() && key.isAcceptable()) {
                    SocketChannel channel = null;
                    ServerSocketChannel serverChannel = (ServerSocketChannel) key.channel();
                    assert(serverChannel == this.listenChannel);

                    try {
                        // On a non-blocking channel accept can return null when no connection is
                        // pending; that case is skipped by the null check below.
                        channel = serverChannel.accept();
                    }
                    catch (IOException e) {
                        reportError(e);
                        // Skips to the next key, so connManager.check is not run for a key whose
                        // accept failed.
                        continue;
                    }

                    if (channel != null) {
                        
                        // Over the limit, the new channel is closed at once and counted. continue
                        // also skips connManager.check for this key, and a failed close is only
                        // traced.
                        if (connManager != null && connManager.isLimitReached()) {
                            ++countRejected;
                            if (this.errorLog.isDebugEnabled())
                                this.errorLog.debug(decrypt(-8696, 29996) + this.config.id + decrypt(-8700, -22698));
                            try {
                                channel.close();
                            } catch (Throwable e) {
                                this.errorLog.traceFailure(decrypt(-8674, -217) + this.config.id + "", e);
                            }
                            continue;
                        }

        				Logger acceptorLog = connector.createLog(channel.socket(), null, this.config);
       					acceptorLog.info(decrypt(-8694, 30874));
        					
                		// The Hub is told about every channel that passes the limit. Each failure
                		// path in handleConnection reports channelClosed to match this call.
                		Hub.instance.channelOpened(channel, this.config);

                		// With a handshake the channel goes to the ResponseHandler executor as a
                		// ConnectionTask with a timestamp, so reading the header cannot stall the
                		// accept loop; otherwise the connection is handled on this thread.
                		if (this.config.handshakeEnabled) {
                			ResponseHandler.instance.executor.execute(new ConnectionTask(this, Hub.instance.timestamp(), decrypt(-8673, 3506), channel, acceptorLog));
                		} 
                        else {
                			try {  
                    			this.handleConnection(channel, acceptorLog);
                			} catch (RejectedException e) {
                                // handleConnection never throws RejectedException on its own, so
                                // this branch fails only under assertions and is otherwise
                                // ignored.
                                assert(false);
                			}
                		}
                    }
                } else {
                    // A key that is invalid or not acceptable is only logged; the loop keeps
                    // running.
                    this.errorLog.warn(decrypt(-8682, -25800) + this.config.id + decrypt(-8701, -17092));
                }

				// Runs once for each selected key that reaches this point, after its connection
				// has been handled or handed off, with the description built above.
				if (connManager != null) {
					connManager.check(description,
							this.eventHandler.getStatistics());
				}
            }
            
            // At most one summary per poll pass, written only when info logging is enabled.
            if (countRejected > 0 && this.errorLog.isInfoEnabled()) {
                this.errorLog.info(decrypt(-8648, 25906) + countRejected + decrypt(-8644, 13658) + this.config.id + decrypt(-8693, 2097));
            }
            set.clear();
        }
        try {
            // Reached only after a normal stop; a failure to close is reported and not rethrown.
            this.poller.getSelector().close();
        } catch (IOException e) {
            reportError(e);
        }
    }

	@Override
	public void stop() {
        // Shutdown must come first: if the selector were woken before the stop state was set, the
        // loop could see "not stopped" and block in poll again.
        this.eventHandler.shutdown();
        this.poller.getSelector().wakeup();
    }
    
    /**
     * Logs the chosen transport, opens and binds the listening channel, and registers it for
     * accepts. fatal selects fatal or error level for a bind failure, and the IOException is
     * rethrown in both cases.
     */
    private void bindSocket(Logger startupLog, String description, boolean fatal) throws IOException {

        // The label is chosen by precedence: secure, then legacy, then custom; with none of the
        // three set it stays empty.
        String transportLabel = "";
        if (this.config.security.secureTransport) {
            transportLabel = decrypt(-8653, 8682);
        }
        else if (this.config.security.legacyTransport) {
            transportLabel = decrypt(-8689, 25477);
        }
        else if (this.config.security.customTransport) {
            transportLabel = decrypt(-8695, -27994);
        }
       
        startupLog.info(decrypt(-8688, -21296) + this.config.id + "" + transportLabel + "");
        try {
            this.listenChannel = ServerSocketChannel.open();
            // The poller owns the selector that acceptLoop polls and stop wakes; it is created
            // before the bind so the registration below can use it.
            this.poller = new SocketPoller(description, null, false, false);
            
            InetSocketAddress socketAddress;
            // With no host configured, InetSocketAddress(port) binds the wildcard address, meaning
            // all local interfaces.
            if (this.config.host != null) {
                socketAddress = new InetSocketAddress(this.config.host, this.config.port);
            } else {
                socketAddress = new InetSocketAddress(this.config.port);
            }

            // config.backlog sets the queue length for pending connections that accept has not yet
            // taken.
            this.listenChannel.socket().bind(socketAddress, this.config.backlog);
            // A channel must be non-blocking before it can be registered with a selector, so this
            // step cannot move below register.
            this.listenChannel.configureBlocking(false);
            // Only OP_ACCEPT is registered, so every ready key in acceptLoop stands for this
            // listening channel.
            this.listenChannel.register(this.poller.getSelector(), SelectionKey.OP_ACCEPT);
                        
        } catch (IOException e) {
            if (fatal) {
                startupLog.fatal(decrypt(-8690, -1082) + this.config.port + decrypt(-8654, -25594) + this.config.id + "", e);
            }
            else {
                startupLog.error(decrypt(-8647, -14998) + this.config.port + decrypt(-8697, -6476) + this.config.id + decrypt(-8702, 26545), e);
            }
            throw e;
        }
        
        // The completion message starts with a session label only in session mode and contains the
        // host only when one is configured.
        String sessionLabel = this.config.sessionEnabled ? decrypt(-8692, -22018) : "";
        String host = this.config.host != null ? this.config.host : "";

        startupLog.info(sessionLabel + decrypt(-8685, 5021) + this.config.id + decrypt(-8675, -4593) + host + "" + this.config.port + decrypt(-8646, -1618));
    }

    /**
     * Optionally reads the handshake header, then builds either a Session or a SocketConnection
     * plus ResponseHandler. Errors are handled here by closing the channel and reporting
     * channelClosed, so none reaches the caller.
     */
    private void handleConnection(SocketChannel channel,
			Logger connectionLog) throws RejectedException {
        try {
    		Endpoint endpoint = null;
    		PooledBuffer spare = null;
    		// The reader waits up to handshakeTimeout for the header. A null endpoint only changes
    		// the log line, and processing continues without address data from the header.
    		if (this.config.handshakeEnabled) {
    			ProxyHeaderReader reader = null;
    			try {
    				reader = new ChannelProxyHeaderReader(this, channel, connectionLog, connectionLog);
    				endpoint = reader.readHeader(this.config.handshakeTimeout);
    				if (endpoint != null) {
    					connectionLog.info(decrypt(-8645, 11291) + endpoint.getAddress()
    							+ decrypt(-8683, -22613) + endpoint.getPort());
    				} else {
    					connectionLog.info(decrypt(-8704, 2791));
    				}
    				// Whatever the reader buffered is taken over as spare and passed to
    				// SessionContext or SocketConnection. The finally block closes the reader on
    				// every path, including the early return.
    				spare = reader.takeSpare();
    			} catch (ResponseException re) {
                    // A ResponseException drops the connection here: the channel is closed, a
                    // failed close is only traced, the Hub is told, and the method returns without
                    // rethrowing.
                    assert(this.config.handshakeEnabled);
    				
    				connectionLog.debug(decrypt(-8655, -3037));
    				connectionLog.warn(decrypt(-8699, 6180) + this.config.id + decrypt(-8687, 16261)
                            + re);
    				try {
    					channel.close();
    				} catch (Throwable ee) {
    					connectionLog.traceFailure(decrypt(-8679, 15046) + this.config.id
    							+ "", ee);
    				}
    				Hub.instance
    						.channelClosed(this.config);
    				return;
    			} finally {
    				if (reader != null) {
    					reader.close();
    				}
    			}
    		}

    		if (this.config.sessionEnabled) {
                // Unlike the accept log, this session log also receives the handshake endpoint,
                // which may be null.
                Logger acceptorLog = sessionConnector.createLog(channel.socket(), endpoint, this.config);

                // The volatile field is read once so every option below comes from the same
                // settings object.
                ConnectionSettings socketConnectionSettings = this.connectionSettings;

    			InetAddress socketAddr = null;
    			int socketPort = 0;
                // With trackAddress, the handshake endpoint's address and port take priority over
                // the socket peer; without it, the context gets null and 0.
                if (this.config.trackAddress) {
                    if (endpoint != null) {
                        socketAddr = endpoint.getAddress();
                        socketPort = endpoint.getPort();
                    }
                    else {
        				Socket socket = channel.socket();
        				socketAddr = socket.getInetAddress();
        				socketPort = socket.getPort();
                    }
                }

    			SessionContext context = new SessionContext(
    					channel, socketAddr, socketPort, spare, this.config.inputSize, this.config.outputSize, this.config.sessionParams, socketConnectionSettings.sessionOptions);

    			Transport transport = context.getTransport();
                // Each transport option is applied only when configured (non-null); unset options
                // keep the transport's defaults.
                if (socketConnectionSettings.sendBufferSize != null) {
                    transport.applySendBufferSize(socketConnectionSettings.sendBufferSize);
                }
    			
                if (socketConnectionSettings.receiveBufferSize != null) {
                    transport.applyReceiveBufferSize(socketConnectionSettings.receiveBufferSize);
                }
    			
                if (socketConnectionSettings.keepAliveIdle != null) {
                    try {
                        transport.applyKeepAliveIdle(socketConnectionSettings.keepAliveIdle);
                    } catch (NoSuchMethodException e) {
                        assert(e.getCause() != null);
                        assert(false);
                        acceptorLog.reportFailure(decrypt(-8643, 15989) + this.config.id + "", e.getCause());
                    }
                }
                
    			// In session mode the constructor always set protocolHandler, so it is non-null
    			// here; the session is activated before ResponseHandler.bind ties it to the
    			// endpoint.
    			Session session = new Session(context, this.protocolHandler, endpoint,
    					this.config, acceptorLog, Hub.instance.timestamp());

    			session.activate();
    							
    			ResponseHandler.bind(endpoint, session, connectionLog);            
    		} else {
                // Without sessions, the connection is registered with the Hub before its handler
                // runs. handle() runs on the calling thread, either the accept thread or the
                // executor.
                ConnectionConfig connectionConfig;

                SocketConnection connection = new SocketConnection(channel, spare);
                connectionConfig = new ConnectionConfig(connection, endpoint, this.config, null);

    			Hub.instance.addConnection(connectionConfig);

                ResponseHandler handler = new ResponseHandler(connectionConfig);
                handler.handle();
    		}
        } catch (IOException e) {
            connectionLog.debug(decrypt(-8684, -12911));
            connectionLog.error(decrypt(-8699, 6180) + this.config.id + decrypt(-8702, 26545), e);
            try {
                channel.close();
            } catch (Throwable ee) {
                connectionLog.traceFailure(decrypt(-8679, 15046) + this.config.id + "", ee);
            }
            Hub.instance.channelClosed(this.config);
        }
    }

    /**
     * Static entry point that runs the private accept loop with the acceptor's own
     * connectionManager.
     */
    static void acceptLoopOf(SocketAcceptor acceptor, Semaphore started, Semaphore go) throws AcceptException {
        acceptor.acceptLoop(started, go, acceptor.connectionManager);
    }

    /**
     * Static entry point to the private handleConnection, for code holding an acceptor and an
     * accepted channel.
     */
    static void handleConnectionOf(SocketAcceptor acceptor, SocketChannel channel, Logger connectionLog) throws RejectedException {
        acceptor.handleConnection(channel, connectionLog);
    }

    /**
     * Exposes the listening channel; it is null until bindSocket has run.
     */
    static ServerSocketChannel listenChannelOf(SocketAcceptor acceptor) {
        return acceptor.listenChannel;
    }

    // Decodes an entry of the obfuscated string table, caching the result
    private static String decrypt(int id, int salt) {
        // XOR with the constant and masking to 16 bits turns the id into a table index; for
        // example, -8678 is 0xFFFFDE1A, which XOR 0xFFFFDE19 gives 3.
        int index = (id ^ 0xffffde19) & 0xffff;
        // Each index is decoded once and the interned result is reused on every later call.
        if (decryptedStrings[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            int seed;
            // The seed is picked from a 256-entry table using the low byte of the entry's first
            // character.
            switch (chars[0] & 0xff) {
                case 0: seed = 240; break;
                case 1: seed = 250; break;
                case 2: seed = 133; break;
                case 3: seed = 55; break;
                case 4: seed = 93; break;
                case 5: seed = 127; break;
                case 6: seed = 221; break;
                case 7: seed = 163; break;
                case 8: seed = 197; break;
                case 9: seed = 6; break;
                case 10: seed = 87; break;
                case 11: seed = 79; break;
                case 12: seed = 232; break;
                case 13: seed = 208; break;
                case 14: seed = 190; break;
                case 15: seed = 255; break;
                case 16: seed = 205; break;
                case 17: seed = 187; break;
                case 18: seed = 36; break;
                case 19: seed = 94; break;
                case 20: seed = 177; break;
                case 21: seed = 155; break;
                case 22: seed = 182; break;
                case 23: seed = 57; break;
                case 24: seed = 74; break;
                case 25: seed = 217; break;
                case 26: seed = 70; break;
                case 27: seed = 38; break;
                case 28: seed = 7; break;
                case 29: seed = 23; break;
                case 30: seed = 210; break;
                case 31: seed = 166; break;
                case 32: seed = 228; break;
                case 33: seed = 47; break;
                case 34: seed = 69; break;
                case 35: seed = 162; break;
                case 36: seed = 45; break;
                case 37: seed = 206; break;
                case 38: seed = 14; break;
                case 39: seed = 180; break;
                case 40: seed = 0; break;
                case 41: seed = 194; break;
                case 42: seed = 18; break;
                case 43: seed = 230; break;
                case 44: seed = 211; break;
                case 45: seed = 1; break;
                case 46: seed = 96; break;
                case 47: seed = 75; break;
                case 48: seed = 56; break;
                case 49: seed = 108; break;
                case 50: seed = 65; break;
                case 51: seed = 215; break;
                case 52: seed = 80; break;
                case 53: seed = 102; break;
                case 54: seed = 22; break;
                case 55: seed = 124; break;
                case 56: seed = 212; break;
                case 57: seed = 157; break;
                case 58: seed = 104; break;
                case 59: seed = 202; break;
                case 60: seed = 97; break;
                case 61: seed = 156; break;
                case 62: seed = 131; break;
                case 63: seed = 239; break;
                case 64: seed = 99; break;
                case 65: seed = 106; break;
                case 66: seed = 152; break;
                case 67: seed = 115; break;
                case 68: seed = 66; break;
                case 69: seed = 154; break;
                case 70: seed = 42; break;
                case 71: seed = 178; break;
                case 72: seed = 235; break;
                case 73: seed = 243; break;
                case 74: seed = 76; break;
                case 75: seed = 209; break;
                case 76: seed = 164; break;
                case 77: seed = 73; break;
                case 78: seed = 89; break;
                case 79: seed = 227; break;
                case 80: seed = 30; break;
                case 81: seed = 15; break;
                case 82: seed = 151; break;
                case 83: seed = 116; break;
                case 84: seed = 58; break;
                case 85: seed = 224; break;
                case 86: seed = 95; break;
                case 87: seed = 145; break;
                case 88: seed = 125; break;
                case 89: seed = 244; break;
                case 90: seed = 249; break;
                case 91: seed = 204; break;
                case 92: seed = 188; break;
                case 93: seed = 139; break;
                case 94: seed = 183; break;
                case 95: seed = 39; break;
                case 96: seed = 4; break;
                case 97: seed = 242; break;
                case 98: seed = 120; break;
                case 99: seed = 52; break;
                case 100: seed = 199; break;
                case 101: seed = 252; break;
                case 102: seed = 191; break;
                case 103: seed = 195; break;
                case 104: seed = 54; break;
                case 105: seed = 144; break;
                case 106: seed = 100; break;
                case 107: seed = 12; break;
                case 108: seed = 123; break;
                case 109: seed = 2; break;
                case 110: seed = 140; break;
                case 111: seed = 225; break;
                case 112: seed = 71; break;
                case 113: seed = 3; break;
                case 114: seed = 103; break;
                case 115: seed = 34; break;
                case 116: seed = 31; break;
                case 117: seed = 223; break;
                case 118: seed = 28; break;
                case 119: seed = 27; break;
                case 120: seed = 192; break;
                case 121: seed = 91; break;
                case 122: seed = 88; break;
                case 123: seed = 114; break;
                case 124: seed = 117; break;
                case 125: seed = 44; break;
                case 126: seed = 200; break;
                case 127: seed = 126; break;
                case 128: seed = 219; break;
                case 129: seed = 134; break;
                case 130: seed = 24; break;
                case 131: seed = 226; break;
                case 132: seed = 147; break;
                case 133: seed = 122; break;
                case 134: seed = 241; break;
                case 135: seed = 121; break;
                case 136: seed = 118; break;
                case 137: seed = 21; break;
                case 138: seed = 234; break;
                case 139: seed = 43; break;
                case 140: seed = 101; break;
                case 141: seed = 172; break;
                case 142: seed = 46; break;
                case 143: seed = 146; break;
                case 144: seed = 85; break;
                case 145: seed = 90; break;
                case 146: seed = 84; break;
                case 147: seed = 141; break;
                case 148: seed = 138; break;
                case 149: seed = 186; break;
                case 150: seed = 207; break;
                case 151: seed = 78; break;
                case 152: seed = 160; break;
                case 153: seed = 111; break;
                case 154: seed = 59; break;
                case 155: seed = 185; break;
                case 156: seed = 132; break;
                case 157: seed = 64; break;
                case 158: seed = 254; break;
                case 159: seed = 222; break;
                case 160: seed = 62; break;
                case 161: seed = 112; break;
                case 162: seed = 113; break;
                case 163: seed = 49; break;
                case 164: seed = 5; break;
                case 165: seed = 198; break;
                case 166: seed = 19; break;
                case 167: seed = 169; break;
                case 168: seed = 229; break;
                case 169: seed = 218; break;
                case 170: seed = 196; break;
                case 171: seed = 245; break;
                case 172: seed = 179; break;
                case 173: seed = 161; break;
                case 174: seed = 110; break;
                case 175: seed = 105; break;
                case 176: seed = 176; break;
                case 177: seed = 135; break;
                case 178: seed = 150; break;
                case 179: seed = 233; break;
                case 180: seed = 220; break;
                case 181: seed = 170; break;
                case 182: seed = 167; break;
                case 183: seed = 130; break;
                case 184: seed = 72; break;
                case 185: seed = 107; break;
                case 186: seed = 246; break;
                case 187: seed = 173; break;
                case 188: seed = 10; break;
                case 189: seed = 11; break;
                case 190: seed = 216; break;
                case 191: seed = 159; break;
                case 192: seed = 174; break;
                case 193: seed = 189; break;
                case 194: seed = 238; break;
                case 195: seed = 13; break;
                case 196: seed = 201; break;
                case 197: seed = 231; break;
                case 198: seed = 98; break;
                case 199: seed = 136; break;
                case 200: seed = 158; break;
                case 201: seed = 153; break;
                case 202: seed = 109; break;
                case 203: seed = 67; break;
                case 204: seed = 68; break;
                case 205: seed = 237; break;
                case 206: seed = 32; break;
                case 207: seed = 247; break;
                case 208: seed = 9; break;
                case 209: seed = 26; break;
                case 210: seed = 236; break;
                case 211: seed = 149; break;
                case 212: seed = 51; break;
                case 213: seed = 193; break;
                case 214: seed = 148; break;
                case 215: seed = 142; break;
                case 216: seed = 165; break;
                case 217: seed = 175; break;
                case 218: seed = 16; break;
                case 219: seed = 253; break;
                case 220: seed = 248; break;
                case 221: seed = 35; break;
                case 222: seed = 20; break;
                case 223: seed = 25; break;
                case 224: seed = 37; break;
                case 225: seed = 41; break;
                case 226: seed = 40; break;
                case 227: seed = 8; break;
                case 228: seed = 63; break;
                case 229: seed = 61; break;
                case 230: seed = 82; break;
                case 231: seed = 60; break;
                case 232: seed = 184; break;
                case 233: seed = 53; break;
                case 234: seed = 86; break;
                case 235: seed = 203; break;
                case 236: seed = 50; break;
                case 237: seed = 33; break;
                case 238: seed = 83; break;
                case 239: seed = 17; break;
                case 240: seed = 128; break;
                case 241: seed = 137; break;
                case 242: seed = 48; break;
                case 243: seed = 92; break;
                case 244: seed = 29; break;
                case 245: seed = 129; break;
                case 246: seed = 213; break;
                case 247: seed = 119; break;
                case 248: seed = 81; break;
                case 249: seed = 168; break;
                case 250: seed = 181; break;
                case 251: seed = 171; break;
                case 252: seed = 214; break;
                case 253: seed = 251; break;
                case 254: seed = 143; break;
                default: seed = 77; break;
            }
            // Two 8-bit keys come from the salt's low and high bytes minus the seed, wrapped into
            // 0..255 by adding 256; for example, salt -1298 is 0xFFFFFAEE, giving 238 and 250
            // before the seed is subtracted.
            int evenKey = (salt & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((salt & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate keys. After each character, its key is rotated
            // right by 3 bits within a byte and mixed with the decoded character, so decoding must
            // run left to right.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // Interned, so repeated lookups of the same index return the identical String
            // instance.
            decryptedStrings[index] = new String(chars).intern();
        }
        return decryptedStrings[index];
    }
}
