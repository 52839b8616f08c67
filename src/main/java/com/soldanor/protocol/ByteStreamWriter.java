/*
 * Adapts a ChunkSink over an in-memory byte stream and charset so that it can serve as a
 * ResponseOutput, adding no behavior of its own.
 */
package com.soldanor.protocol;

import com.soldanor.buffer.ChunkSink;
import com.soldanor.session.ResponseOutput;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public class ByteStreamWriter extends ChunkSink implements ResponseOutput
{

    public ByteStreamWriter(ByteArrayOutputStream out, Charset charset)
    {
        super(out, charset);
    }
}
