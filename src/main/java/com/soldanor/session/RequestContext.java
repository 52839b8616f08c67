package com.soldanor.session;

import com.soldanor.adapters.AdapterException;
import com.soldanor.adapters.data.AdapterInfo;
import com.soldanor.common.Header;
import com.soldanor.init.Logger;
import com.soldanor.items.model.Subscriber;
import com.soldanor.protocol.ProtocolConfig;
import com.soldanor.scheduling.Log;
import com.soldanor.subscription.ErrorType;
import com.soldanor.subscription.RequestTable;
import com.soldanor.subscription.SubscriptionTable;
import com.soldanor.subscription.errors.UpdateRejectedException;
import com.soldanor.util.TextLine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One control request of a session as the session controller handles it: the request, the session and data
 * adapter it reaches, who answers it, and the subscription tables left to dispatch after it.
 */
public class RequestContext {

    /** The session a request is for. */
    public interface Session {
        Environment getEnvironment();
        /** The session's subscription tables, by the id of the request that made each. */
        RequestTable getSubscriptions();
    }

    /** What a session runs in. */
    public interface Environment {
        ProtocolConfig getProtocolConfig();
    }

    /** How a request is to be handled. */
    public interface Flags {
        boolean isStrict();
    }

    /** A control request: what it asks, for which item, and the subscription table it carries. */
    public interface Request {
        TextLine getParameters();
        String getLabel();
        boolean isSubscribe();
        boolean isClose();
        boolean isHeartbeat();
        boolean isUpdate();
        boolean isPost();
        boolean isPublic();
        boolean isAckRequired();
        Flags getFlags();
        Integer getKey();
        TextLine getItem();
        SubscriptionTable getTable();
        /** The names of the items a close request closes. */
        Collection<String> getCloseRequest();
        TextLine getHeartbeat();
        void prepare(Session session, Subscriber subscriber) throws UpdateRejectedException;
        void bind(Session session, Subscriber subscriber, String adapterName, Log log) throws UpdateRejectedException;
    }

    /** Answers a request to the client. */
    public interface Responder {
        void setAdapterInfo(AdapterInfo info);
        void sendHeader(Header header, String detail);
        void sendOk(String label);
        void sendError(String label, ErrorType type, String detail);
        void sendFailure(String label, boolean fatal);
        void sendEmpty();
        boolean canReportErrors();
        boolean reportsControlErrors();
    }

    /** Counts how the requests ended. */
    public interface Outcome {
        void success();
        void failure();
    }

    /** A data adapter as a request reaches it. */
    public interface DataAdapter {
        String getName();
        AdapterInfo getInfo();
        void activate() throws AdapterException;
        com.soldanor.adapters.data.AdapterManager getManager();
        Subscriber getContext();
    }

    public final Request request;
    public final Session session;
    public final Responder responder;
    public final Outcome outcome;
    /** The request's options for the data adapter it names. */
    public final TextLine options;
    /** The tables to dispatch once the request is done. */
    public final List<SubscriptionTable> deferred = new ArrayList<>();
    /** The failure met before the request was handled, thrown when it is. */
    public RequestException pendingError;
    public DataAdapter adapter;
    private final Logger log;

    public RequestContext(Request request, Session session, Responder responder, Outcome outcome, TextLine options,
            Logger log) {
        this.request = request;
        this.session = session;
        this.responder = responder;
        this.outcome = outcome;
        this.options = options;
        this.log = log;
    }

    public Logger log() {
        return log;
    }
}
