package com.soldanor.processing.sequencing;

/**
 * The transport a client's requests are sequenced on (session.ClientState).
 */
public interface Transport {
}
