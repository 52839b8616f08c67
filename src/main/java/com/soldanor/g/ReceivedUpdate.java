package com.soldanor.g;

/**
 * An update that a data listener receives; a data control sends it on as it is.
 */
public interface ReceivedUpdate extends com.soldanor.f.o.DataUpdate {
}
