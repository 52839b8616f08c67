/*
 * Wraps an in-memory byte stream as a closeable sink whose protected write methods delegate to it,
 * while flush and close absorb the checked IOException.
 */
package com.soldanor.buffer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;

public class ByteSink implements Closeable
{
    private final ByteArrayOutputStream stream;


    private ByteSink(ByteArrayOutputStream stream)
    {
        this.stream = stream;
    }


    protected void writeByte(int ch)
    {
        stream.write(ch);
    }


    protected void writeBytes(byte[] bytes, int off, int len)
    {
        stream.write(bytes, off, len);
    }


    public void flush()
    {
        try
        {
            stream.flush();
        }
        catch (IOException leaking)
        {
            // ByteArrayOutputStream does not throw here, so the assert marks this branch as
            // unexpected when assertions are enabled.
            assert false;
        }
    }


    @Override
    public void close()
    {
        try
        {
            stream.close();
        }
        catch (IOException leaking)
        {
            assert false;
        }
    }


    /**
     * The marker only selects this overload and is not stored.
     */
    ByteSink(ByteArrayOutputStream stream, AccessMarker marker)
    {
        this(stream);
    }
}
