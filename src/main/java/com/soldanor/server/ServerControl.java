package com.soldanor.server;

import com.soldanor.adapters.binding.DataSet;
import com.soldanor.adapters.binding.MetadataProvider;
import com.soldanor.init.Configuration;
import com.soldanor.init.Header;
import com.soldanor.init.Logger;
import com.soldanor.jmx.Load;
import com.soldanor.jmx.Resource;
import com.soldanor.jmx.Server;
import com.soldanor.jmx.ServerSocket;
import com.soldanor.logging.LoggingBootstrap;
import com.soldanor.metadata.StreamingContext;
import com.soldanor.metadata.binding.Binding;
import com.soldanor.metadata.binding.ItemEntry;
import com.soldanor.metadata.binding.Kernel;
import com.soldanor.metadata.binding.Locator;
import com.soldanor.metadata.binding.loader.DataCallback;
import com.soldanor.metadata.binding.loader.ProviderLoader;
import com.soldanor.monitoring.MBeanLocator;
import com.soldanor.net.server.Acceptor;
import com.soldanor.net.server.ListenerConfig;
import com.soldanor.net.server.SocketAcceptor;
import com.soldanor.protocol.ClientSession;
import com.soldanor.protocol.ProtocolRegistrar;
import com.soldanor.proxy.ProxyRegistry;
import com.soldanor.scheduling.Context;
import com.soldanor.scheduling.Log;
import com.soldanor.session.Engine;
import com.soldanor.session.ServerStatus;

import java.util.List;
import java.util.Map;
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
        publish(loader.getSources());

        MBeanLocator.register(new Server());
        MBeanLocator.register(new Load());
        MBeanLocator.register(new Resource());
        MBeanLocator.start();

        ProtocolRegistrar.registerAll(new Header());
        SocketAcceptor.initialize(startupLog);
        List<ListenerConfig> listeners = Configuration.getServerConfig().getListeners();
        Semaphore started = new Semaphore(0);
        for (ListenerConfig listener : listeners) {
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

    /**
     * Publishes the loaded adapter sets where subscriptions look them up: the metadata provider of
     * each, and its data adapters and linked items by the names the set knows them by.
     */
    static void publish(Map<String, Binding> sets) {
        for (Map.Entry<String, Binding> set : sets.entrySet()) {
            com.soldanor.adapters.binding.Context context = new com.soldanor.adapters.binding.Context(set.getKey());
            MetadataProvider.getInstance().register(context, set.getValue().getMetadata());
            for (Map.Entry<Locator, DataCallback> data : set.getValue().getData().entrySet()) {
                publish(new DataSet(context, data.getKey().getName(), data.getValue()));
            }
            for (Map.Entry<String, ItemEntry> link : set.getValue().getLinks().entrySet()) {
                publish(new DataSet(context, link.getKey(), link.getValue().getData()));
            }
        }
    }

    /**
     * Publishes a data adapter whose provider the load has initialised, as started, in its set and
     * by its name for the session requests.
     */
    private static void publish(DataSet dataSet) {
        MetadataProvider.getInstance().register(dataSet);
        Kernel.getInstance().lookup(dataSet).setStarted();
        Engine.adapters.add(dataSet.name, dataSet);
    }

    /** Stops the sessions, the listeners and the monitoring, and ends the process. */
    public static void shutdown(String reason) {
        startupLog.warn("Server shutting down: " + reason);
        ServerStatus.setReady(false);
        ClientSession.deactivate();
        com.soldanor.net.Registry.getInstance(com.soldanor.session.control2.SessionContext.class).sessions
                .closeAll(com.soldanor.engine.lifecycle.CloseCauses.SHUTDOWN.create());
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
