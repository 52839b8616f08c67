package com.soldanor.f.o;

/**
 * An update that a data control sends to a subscription (session/control/DataControl.sendUpdate).
 */
public interface DataUpdate {
}
