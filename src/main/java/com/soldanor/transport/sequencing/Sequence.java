package com.soldanor.transport.sequencing;

import com.soldanor.transport.Packet;

/**
 * The ordered stream of packets sent to one client.
 */
public interface Sequence {

    void send(Packet packet);
}
