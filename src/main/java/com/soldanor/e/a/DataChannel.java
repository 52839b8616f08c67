package com.soldanor.e.a;

/**
 * The channel a data control sends on, as {@link com.soldanor.session.control.DataControl#getChannel} gives it.
 */
public interface DataChannel {
}
