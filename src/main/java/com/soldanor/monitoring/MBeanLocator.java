package com.soldanor.monitoring;

import com.soldanor.init.Logger;
import com.soldanor.jmx.EditionDetailsMBean;
import com.soldanor.jmx.ServerMBean;
import com.soldanor.jmx.ServerSocketMBean;
import com.soldanor.kernel.KextRuntime;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

/**
 * Keeps the server's monitoring beans: each registered bean can be found by type, is registered
 * on the platform MBean server when it is an MBean (as {@value #DOMAIN}:type=its class,id=n),
 * and, when it is a {@link StatsListener} or a {@link BaseMonitoringMBean}, gets each sample
 * that the sampler takes once started.
 */
public final class MBeanLocator {

    public static final String DOMAIN = "com.soldanor";
    public static final long SAMPLE_PERIOD_MILLIS = 1000;

    private static final Logger log = Logger.forName("com.soldanor.monitoring");
    private static final List<Object> beans = new CopyOnWriteArrayList<>();
    private static final List<ObjectName> names = new CopyOnWriteArrayList<>();
    private static final AtomicInteger ids = new AtomicInteger();
    private static ScheduledExecutorService sampler;

    private MBeanLocator() {
    }

    public static void register(Object bean) {
        beans.add(bean);
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        try {
            ObjectName name = new ObjectName(DOMAIN + ":type=" + bean.getClass().getSimpleName() + ",id=" + ids.incrementAndGet());
            server.registerMBean(bean, name);
            names.add(name);
        } catch (NotCompliantMBeanException e) {
            // kept here only: not a management bean
        } catch (JMException e) {
            log.warn("Cannot register " + bean + " on the platform MBean server", e);
        }
    }

    /** The registered beans of a type, in the order they were registered. */
    public static <T> List<T> find(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Object bean : beans) {
            if (type.isInstance(bean)) {
                found.add(type.cast(bean));
            }
        }
        return found;
    }

    public static ServerMBean getServerMBean() {
        List<ServerMBean> found = find(ServerMBean.class);
        return found.isEmpty() ? null : found.get(0);
    }

    public static EditionDetailsMBean getEditionDetailsMBean() {
        List<EditionDetailsMBean> found = find(EditionDetailsMBean.class);
        return found.isEmpty() ? null : found.get(0);
    }

    public static ServerSocketMBean getServerSocketMBean(String name) {
        for (ServerSocketMBean socket : find(ServerSocketMBean.class)) {
            if (socket.getServerName().equals(name)) {
                return socket;
            }
        }
        return null;
    }

    /** Takes a sample: the monitoring beans take theirs, then the statistics go to each open listener. */
    public static void sample() {
        for (BaseMonitoringMBean bean : find(BaseMonitoringMBean.class)) {
            if (bean.isMonitoringEnabled()) {
                bean.takeSample();
            }
        }
        List<StatsListener> listeners = find(StatsListener.class);
        if (listeners.isEmpty()) {
            return;
        }
        SessionStats stats = KextRuntime.current == null ? null
                : KextRuntime.current.getMonitorFactory().createMonitorInternalBean();
        if (stats == null) {
            stats = new SessionStats();
        }
        stats.onSample();
        for (StatsListener listener : listeners) {
            if (listener.isClosed()) {
                beans.remove(listener);
            } else {
                listener.onStats(stats);
            }
        }
    }

    public static synchronized void start() {
        if (sampler == null) {
            sampler = Executors.newSingleThreadScheduledExecutor(task -> {
                Thread thread = new Thread(task, "Monitoring sampler");
                thread.setDaemon(true);
                return thread;
            });
            sampler.scheduleAtFixedRate(() -> {
                try {
                    sample();
                } catch (RuntimeException | Error e) {
                    log.error("Monitoring sample failed", e);
                }
            }, SAMPLE_PERIOD_MILLIS, SAMPLE_PERIOD_MILLIS, TimeUnit.MILLISECONDS);
        }
    }

    /** Stops the sampler and takes every bean off the platform MBean server and out of here. */
    public static synchronized void stop() {
        if (sampler != null) {
            sampler.shutdownNow();
            sampler = null;
        }
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        for (ObjectName name : names) {
            try {
                server.unregisterMBean(name);
            } catch (JMException e) {
                log.debug("Already unregistered: " + name);
            }
        }
        names.clear();
        beans.clear();
    }
}
