package com.soldanor.config;

import com.soldanor.init.Configuration;
import com.soldanor.net.server.ProtocolHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The server-wide part of the configuration: its listeners, each named in {@value #LISTENERS}
 * and set by the {@code listener.<name>.*} keys, and whether the statistics collectors write
 * without a queue.
 */
public class ServerConfig {

    public static final String LISTENERS = "listeners";
    public static final String DO_NOT_USE_QUEUE = "do_not_use_queue";

    public static boolean isDoNotUseQueue() {
        return Configuration.getBoolean(DO_NOT_USE_QUEUE, "", false);
    }

    /** The configured listeners, in the order they are named. */
    public List<ProtocolHelper> getListeners() {
        List<ProtocolHelper> listeners = new ArrayList<>();
        for (String name : Configuration.getString(LISTENERS, "").split(",")) {
            name = name.trim();
            if (name.isEmpty()) {
                continue;
            }
            String prefix = "listener." + name + ".";
            int port = Configuration.getInt(prefix + "port", -1);
            if (port < 0) {
                throw new IllegalArgumentException("No " + prefix + "port");
            }
            ProtocolHelper helper = new ProtocolHelper(name, Configuration.getString(prefix + "host", null), port);
            helper.backlog = Configuration.getInt(prefix + "backlog", helper.backlog);
            helper.connectionLimit = Configuration.getInt(prefix + "max_connections", helper.connectionLimit);
            helper.sessionEnabled = Configuration.getBoolean(prefix + "sessions", "", helper.sessionEnabled);
            helper.handshakeEnabled = Configuration.getBoolean(prefix + "proxy_header", "", helper.handshakeEnabled);
            helper.workerConfig.threads = Configuration.getInt(prefix + "threads", helper.workerConfig.threads);
            File keystore = Configuration.getFile(prefix + "keystore", null);
            if (keystore != null) {
                helper.security.secureTransport = true;
                helper.security.keystorePath = keystore.getPath();
                helper.security.keystoreType = Configuration.getString(prefix + "keystore_type", helper.security.keystoreType);
                helper.security.keystorePassword = Configuration.getString(prefix + "keystore_password", "").toCharArray();
            }
            listeners.add(helper);
        }
        return listeners;
    }
}
