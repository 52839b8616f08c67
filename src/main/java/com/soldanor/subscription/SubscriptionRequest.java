package com.soldanor.subscription;

import com.soldanor.init.Logger;
import com.soldanor.metadata.binding.ResourceId;
import com.soldanor.protocol.RequestHeaders;
import com.soldanor.session.control2.ListenerInfo;
import com.soldanor.util.TextLine;

/**
 * What a client asks of a stream subscription: whether it may be degraded or recovered, from
 * which position, and the size and time limits of its pages.
 */
public class SubscriptionRequest {

    /** The headers a stream subscription is read from. */
    public static final String DEGRADABLE = "degradable";
    public static final String RECOVERABLE = "recoverable";
    public static final String POSITION = "position";
    public static final String SIZE = "size";
    public static final String TIMEOUT = "timeout";
    public static final String ORDERED = "ordered";
    public static final String RESOURCE = "resource";

    /** The resource of a subscription that names none. */
    public static final String DEFAULT_RESOURCE = "default";

    private static final Logger logger = Logger.forName(SubscriptionRequest.class.getName());

    private final boolean degradable;
    private final boolean recoverable;
    private final long position;
    private final Long size;
    private final Long millis;
    private final boolean ordered;
    private final SubscriptionPolicy policy;

    /** The subscription a stream request asks for in its headers. */
    public SubscriptionRequest(RequestHeaders headers, Object settings) {
        TextLine resource = headers.line(RESOURCE);
        Long position = number(headers, POSITION);
        this.policy = new SubscriptionPolicy(new ResourceId(resource == null ? DEFAULT_RESOURCE : resource.asString()), resource == null);
        this.degradable = flag(headers, DEGRADABLE);
        this.recoverable = flag(headers, RECOVERABLE);
        this.position = position == null ? 0L : position;
        this.size = number(headers, SIZE);
        this.millis = number(headers, TIMEOUT);
        this.ordered = flag(headers, ORDERED);
    }

    public boolean isDegradable() {
        return degradable;
    }

    public boolean isRecoverable() {
        return recoverable;
    }

    /** The position to recover from. */
    public long getPosition() {
        return position;
    }

    /** The size asked for, or null. */
    public Long getSize() {
        return size;
    }

    /** The time limit asked for, in milliseconds, or null. */
    public Long getMillis() {
        return millis;
    }

    public boolean isOrdered() {
        return ordered;
    }

    private static boolean flag(RequestHeaders headers, String name) {
        TextLine value = headers.line(name);
        return value != null && Boolean.parseBoolean(value.asString().trim());
    }

    /** The header as a number, or null when it is absent. */
    static Long number(RequestHeaders headers, String name) {
        TextLine value = headers.line(name);
        return value == null ? null : Long.valueOf(value.asString().trim());
    }

    /** What the subscription may reach: any item unless it names a resource. */
    public SubscriptionPolicy policy() {
        return policy;
    }

    /** Reports, on the log, what the subscription did through the listener. */
    public void report(ListenerInfo listener, String message) {
        logger.info(listener.name + ": " + message);
    }
}
