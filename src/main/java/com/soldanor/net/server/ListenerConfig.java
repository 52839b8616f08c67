package com.soldanor.net.server;

import com.soldanor.init.GuardUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The configuration of one listener: its name, address, limits, buffer sizes, the PROXY header
 * it expects, its sessions and its transport. The start builds one for each configured listener
 * and sets the fields that the configuration gives.
 */
public class ListenerConfig {

    private static GuardUtil[] guards;

    public static GuardUtil[] currentGuards() {
        return guards;
    }

    /** The listener's name, as the logs show it. */
    public final String id;
    /** The interface to bind, or null for all of them. */
    public String host;
    public int port;
    public int backlog = 50;
    /** The largest number of open connections, 0 for no limit. */
    public int connectionLimit;
    /** Whether each connection starts with a PROXY protocol header telling the client's address. */
    public boolean handshakeEnabled;
    /** How long, in milliseconds, the PROXY header may take to arrive. */
    public long handshakeTimeout = 5000;
    /** Whether connections carry push sessions rather than plain requests. */
    public boolean sessionEnabled;
    /** Whether sessions are told the client's address. */
    public boolean trackAddress = true;
    public int inputSize = 8192;
    public int outputSize = 8192;
    /** Socket send and receive buffer sizes and TCP keep-alive idle seconds, null for the system's. */
    public Integer sendBufferSize;
    public Integer receiveBufferSize;
    public Integer keepAliveIdle;
    public final Map<String, String> sessionParams = new HashMap<>();
    public final WorkerConfig workerConfig = new WorkerConfig();
    public final Security security = new Security();
    /** The directory of the static pages that a listener without sessions serves, or null. */
    public File pageDirectory;
    /** The content type of the responses that this listener streams. */
    public String content = "text/plain";

    public ListenerConfig(String id, String host, int port) {
        this.id = id;
        this.host = host;
        this.port = port;
    }

    /** Whether sessions use the protocol handler of the secure and legacy transports. */
    public boolean isExtended() {
        return this.security.secureTransport || this.security.legacyTransport;
    }
}
