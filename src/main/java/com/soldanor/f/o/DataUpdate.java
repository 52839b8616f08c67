package com.soldanor.f.o;

/**
 * An update that a data control sends to a subscription, in
 * {@link com.soldanor.session.control.DataControl#sendUpdate}.
 */
public interface DataUpdate {
}
