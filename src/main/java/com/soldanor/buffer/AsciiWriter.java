/*
 * A ChunkSink preset to US-ASCII, so callers only supply the output stream that receives the
 * bytes.
 */
package com.soldanor.buffer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class AsciiWriter extends ChunkSink {

    public AsciiWriter(ByteArrayOutputStream out) {
        super(out, StandardCharsets.US_ASCII);
    }
}
