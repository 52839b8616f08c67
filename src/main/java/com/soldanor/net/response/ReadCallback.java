package com.soldanor.net.response;

import java.io.IOException;
import java.util.TimerTask;

/**
 * Closes the channel of a {@link ResponseReader} whose header has not arrived in time, which ends its blocking read.
 */
public class ReadCallback extends TimerTask {

    private final ResponseReader reader;

    public ReadCallback(ResponseReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        if (ResponseReader.pendingOf(this.reader) != null) {
            try {
                ResponseReader.channelOf(this.reader).close();
            } catch (IOException e) {
                // the channel is closed anyway
            }
        }
    }
}
