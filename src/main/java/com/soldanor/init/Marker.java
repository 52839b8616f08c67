package com.soldanor.init;

/**
 * An element of the guard arrays that the poller branches on (see {@link GuardUtil}).
 */
public final class Marker {
}
