/*
 * An InflaterInputStream whose close also ends the Inflater it was given; the decoder argument is
 * accepted but not kept.
 */
package com.soldanor.http.body;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Reads a deflate-coded body; closing it also frees its inflater.
 */
public class InflatingStream extends InflaterInputStream {

    public InflatingStream(RequestBodyDecoder decoder, InputStream in, Inflater inflater, int size) {
        super(in, inflater, size);
    }

    @Override
    public void close() throws IOException {
        try {
            super.close();
        } finally {
            // Runs in finally, so the inflater's native resources are released even when closing
            // the source stream throws.
            this.inf.end();
        }
    }
}
