package com.soldanor.data.sequencing;

import com.soldanor.data.clients.ClientInfo;

/**
 * Is told how the sessions go: when one starts, changes its client or transport, and ends.
 */
public interface SequenceListener {

    void onReset();

    void onStatusChanged(boolean first, boolean second, boolean third);

    void onStarted();

    void onChanged(ClientInfo client, ClientInfo previousClient, TransportInfo transport,
            TransportInfo previousTransport);

    void onEnded(ClientInfo client, TransportInfo transport);
}
