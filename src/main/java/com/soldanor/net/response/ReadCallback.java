package com.soldanor.net.response;

import java.io.IOException;
import java.util.TimerTask;

/**
 * Closes the channel of a {@link ProxyHeaderReader} whose header has not arrived in time, which ends its blocking read.
 */
public class ReadCallback extends TimerTask {

    private final ProxyHeaderReader reader;

    public ReadCallback(ProxyHeaderReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        if (ProxyHeaderReader.pendingOf(this.reader) != null) {
            try {
                ProxyHeaderReader.channelOf(this.reader).close();
            } catch (IOException e) {
                // the channel is closed anyway
            }
        }
    }
}
