package com.soldanor.server;

import com.soldanor.init.Configuration;
import com.soldanor.init.Header;
import com.soldanor.init.Logger;
import com.soldanor.jmx.Load;
import com.soldanor.jmx.Resource;
import com.soldanor.jmx.Server;
import com.soldanor.jmx.ServerSocket;
import com.soldanor.logging.LoggingBootstrap;
import com.soldanor.metadata.StreamingContext;
import com.soldanor.metadata.binding.loader.ProviderLoader;
import com.soldanor.monitoring.MBeanLocator;
import com.soldanor.net.server.Acceptor;
import com.soldanor.net.server.ProtocolHelper;
import com.soldanor.net.server.SocketAcceptor;
import com.soldanor.protocol.ClientSession;
import com.soldanor.protocol.ProtocolRegistrar;
import com.soldanor.proxy.ProxyRegistry;
import com.soldanor.scheduling.Context;
import com.soldanor.scheduling.Log;
import com.soldanor.session.ServerStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;

/**
 * Starts and stops the server. The start reads the configuration file (the first argument, else
 * the {@value Configuration#FILE_SETTING} setting, else the one that ships with the server),
 * starts logging, sets up outgoing proxies, loads the adapter sets, registers the monitoring
 * beans, registers the protocol's request parameters, and starts each configured listener. A
 * failure at start is logged as fatal on the start log and ends the process.
 */
public final class ServerControl {

    private static final Logger startupLog = Logger.forName("com.soldanor.startup");
    private static final List<Acceptor> acceptors = new CopyOnWriteArrayList<>();
    private static final List<ServerSocket> sockets = new CopyOnWriteArrayList<>();

    private ServerControl() {
    }

    public static void main(String[] args) {
        try {
            start(args.length > 0 ? args[0] : null);
        } catch (Throwable e) {
            startupLog.fatal("The server could not start", e);
            System.exit(1);
        }
    }

    static void start(String configPath) throws Exception {
        Configuration config = Configuration.load(configPath);
        startupLog.info("Configuration read from " + config.getSource());

        LoggingBootstrap.initCollectors();
        ProxyRegistry.initialize(config);

        ProviderLoader loader = new ProviderLoader(new StreamingContext(), new Log(new Context("Adapters"), 1, null),
                startupLog);
        loader.load();
        startupLog.info("Adapter sets loaded: " + loader.getSources().keySet() + ", items: "
                + loader.getSubscriptions().keySet());

        MBeanLocator.register(new Server());
        MBeanLocator.register(new Load());
        MBeanLocator.register(new Resource());
        MBeanLocator.start();

        ProtocolRegistrar.registerAll(new Header());
        SocketAcceptor.initialize(startupLog);
        List<ProtocolHelper> listeners = Configuration.getServerConfig().getListeners();
        Semaphore started = new Semaphore(0);
        for (ProtocolHelper listener : listeners) {
            ServerSocket socket = new ServerSocket(listener);
            MBeanLocator.register(socket);
            Acceptor acceptor = new SocketAcceptor(listener, startupLog);
            acceptor.startAcceptor(started, null, startupLog);
            acceptors.add(acceptor);
            sockets.add(socket);
            socket.getListener().onOpened();
        }
        started.acquire(listeners.size());
        ServerStatus.setReady(true);
        startupLog.info("Server started");
    }

    /** Stops the sessions, the listeners and the monitoring, and ends the process. */
    public static void shutdown(String reason) {
        startupLog.warn("Server shutting down: " + reason);
        ServerStatus.setReady(false);
        ClientSession.deactivate();
        for (Acceptor acceptor : acceptors) {
            acceptor.stop();
        }
        for (ServerSocket socket : sockets) {
            socket.getListener().onClosed();
        }
        MBeanLocator.stop();
        System.exit(0);
    }
}
