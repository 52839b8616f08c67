package com.soldanor.web;

import com.soldanor.core.RequestScope;
import com.soldanor.core.task.Task;
import com.soldanor.net.server.session.Session;
import com.soldanor.protocol.http.Exchange;
import com.soldanor.web.messages.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One request and its answer as the web handlers see it: the HTTP exchange it came in, the
 * session connection that answers it, the messages reported to the client and the failure met
 * while handling it. It is also the request's scope: its tasks run on the connection's workers,
 * and it completes once its handler has returned and its tasks have run.
 */
public class WebExchange implements RequestScope {

    private final List<Message> messages = new ArrayList<>();
    Throwable failure;
    private final Exchange exchange;
    private final Session connection;
    private final List<Runnable> completionListeners = new ArrayList<>();
    /** The handler and the tasks that still run for the request. */
    private final AtomicInteger running = new AtomicInteger(1);

    public WebExchange(Exchange exchange, Session connection) {
        this.exchange = exchange;
        this.connection = connection;
    }

    public Exchange getExchange() {
        return exchange;
    }

    public Session getConnection() {
        return connection;
    }

    public synchronized void addMessage(Message message) {
        messages.add(message);
    }

    /** Records a failure met while the request is handled, such as a failed write of its answer. */
    public synchronized void setFailure(Throwable failure) {
        this.failure = failure;
    }

    @Override
    public void schedule(Task<?> task) {
        running.incrementAndGet();
        connection.schedule(new Task<>(task.target, run -> {
            try {
                task.run();
            } finally {
                done();
            }
        }, task.priority, task.name));
    }

    @Override
    public synchronized void onComplete(Runnable listener) {
        completionListeners.add(listener);
    }

    /** Tells that the handler, or one of the tasks, is done; the last one completes the request. */
    public void done() {
        if (running.decrementAndGet() == 0) {
            List<Runnable> listeners;
            synchronized (this) {
                listeners = new ArrayList<>(completionListeners);
            }
            listeners.forEach(Runnable::run);
        }
    }
}
