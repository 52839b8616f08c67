package com.soldanor.processing.sequencing;

/**
 * The transport a client's requests are sequenced on, as {@link com.soldanor.session.ClientState} holds it.
 */
public interface Transport {
}
