/*
 * Builds one ListenerConfig per name in the comma-separated listeners key, reading its settings
 * from the server-wide Configuration. Most settings fall back to the default already held by the
 * new ListenerConfig. The socket buffer and keepalive values instead stay null when unset. Bad
 * settings end the whole call with IllegalArgumentException, or NumberFormatException from
 * getInteger.
 */
package com.soldanor.config;

import com.soldanor.init.Configuration;
import com.soldanor.net.server.ListenerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The server-wide part of the configuration: its listeners, each named in {@value #LISTENERS}
 * and set by the {@code listener.<name>.*} keys, and whether the statistics collectors write
 * without a queue. TLS (a keystore) is served on session listeners only.
 */
public class ServerConfig {

    public static final String LISTENERS = "listeners";
    public static final String DO_NOT_USE_QUEUE = "do_not_use_queue";

    public static boolean isDoNotUseQueue() {
        return Configuration.getBoolean(DO_NOT_USE_QUEUE, "", false);
    }

    /** The configured listeners, in the order they are named. */
    public List<ListenerConfig> getListeners() {
        List<ListenerConfig> listeners = new ArrayList<>();
        // An unset key reads as "", which splits into one empty name; blank names, as in "a,,b",
        // are skipped, so no listeners gives an empty list.
        for (String name : Configuration.getString(LISTENERS, "").split(",")) {
            name = name.trim();
            if (name.isEmpty()) {
                continue;
            }
            String prefix = "listener." + name + ".";
            // -1 stands for an unset port and is refused; port 0 passes the check.
            int port = Configuration.getInt(prefix + "port", -1);
            if (port < 0) {
                throw new IllegalArgumentException("No " + prefix + "port");
            }
            ListenerConfig helper = new ListenerConfig(name, Configuration.getString(prefix + "host", null), port);
            helper.backlog = Configuration.getInt(prefix + "backlog", helper.backlog);
            helper.connectionLimit = Configuration.getInt(prefix + "max_connections", helper.connectionLimit);
            helper.sessionEnabled = Configuration.getBoolean(prefix + "sessions", "", helper.sessionEnabled);
            helper.handshakeEnabled = Configuration.getBoolean(prefix + "proxy_header", "", helper.handshakeEnabled);
            // The held timeout is cast to int so it can serve as getInt's default.
            helper.handshakeTimeout = Configuration.getInt(prefix + "proxy_header_timeout", (int) helper.handshakeTimeout);
            helper.trackAddress = Configuration.getBoolean(prefix + "track_address", "", helper.trackAddress);
            helper.inputSize = Configuration.getInt(prefix + "input_size", helper.inputSize);
            helper.outputSize = Configuration.getInt(prefix + "output_size", helper.outputSize);
            // null means the key is unset; text that is not a decimal integer throws
            // NumberFormatException.
            helper.sendBufferSize = getInteger(prefix + "send_buffer");
            helper.receiveBufferSize = getInteger(prefix + "receive_buffer");
            helper.keepAliveIdle = getInteger(prefix + "keepalive_idle");
            helper.workerConfig.threads = Configuration.getInt(prefix + "threads", helper.workerConfig.threads);
            helper.pageDirectory = Configuration.getFile(prefix + "pages", null);
            String transport = Configuration.getString(prefix + "transport", "");
            // Any other transport value, including none, leaves both flags false.
            helper.security.legacyTransport = transport.equals("legacy");
            helper.security.customTransport = transport.equals("custom");
            File keystore = Configuration.getFile(prefix + "keystore", null);
            // Only a keystore turns on secure transport; without one, the type, password, client
            // auth and ticket keys are never read.
            if (keystore != null) {
                helper.security.secureTransport = true;
                helper.security.keystorePath = keystore.getPath();
                helper.security.keystoreType = Configuration.getString(prefix + "keystore_type", helper.security.keystoreType);
                // A missing password becomes an empty char array, not null.
                helper.security.keystorePassword = Configuration.getString(prefix + "keystore_password", "").toCharArray();
                String clientAuth = Configuration.getString(prefix + "client_auth", "");
                helper.security.needClientAuth = clientAuth.equals("need");
                // Any client_auth value other than need or want, including none, sets neither
                // flag.
                helper.security.wantClientAuth = clientAuth.equals("want");
                String tickets = Configuration.getString(prefix + "session_tickets", null);
                // Left null when unset; otherwise Boolean.valueOf gives true only for "true" in
                // any case, and any other text gives false.
                helper.security.useSessionTickets = tickets == null ? null : Boolean.valueOf(tickets);
                // Checked after the security fields are filled, so a keystore on a listener
                // without sessions fails the whole call and no list is returned.
                if (!helper.sessionEnabled) {
                    throw new IllegalArgumentException(prefix + "keystore needs " + prefix + "sessions = true");
                }
            }
            listeners.add(helper);
        }
        return listeners;
    }

    /** The number under the key, or null when the key is not set. */
    private static Integer getInteger(String key) {
        String value = Configuration.getString(key, null);
        return value == null ? null : Integer.valueOf(value);
    }
}
