package com.soldanor.e.a;

/**
 * The channel a data control sends on (session/control/DataControl.getChannel).
 */
public interface DataChannel {
}
