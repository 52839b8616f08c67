package com.soldanor.data.sequencing;

/**
 * How a session is carried: by streaming or by polling.
 */
public interface TransportInfo {

    boolean isStreaming();
}
