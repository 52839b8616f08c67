package com.soldanor.session.control2;

import com.soldanor.net.server.WriteContext;

/**
 * A write of a sink's content on its connection: the bytes the sink held, sent within the write the connection
 * gave the sink (if any), which an abort gives up.
 */
public final class SinkWrite implements WriteContext {

    private final WriteContext base;
    private final byte[] data;

    SinkWrite(WriteContext base, byte[] data) {
        this.base = base;
        this.data = data;
    }

    /** The bytes to write. */
    public byte[] getData() {
        return data;
    }

    @Override
    public void abort() {
        if (base != null) {
            base.abort();
        }
    }
}
