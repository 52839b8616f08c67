/*
 * Byte stream that can hand out its internal array directly, and whose close drops the checked
 * IOException that ByteArrayOutputStream declares.
 */
package com.soldanor.buffer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ByteOutput extends ByteArrayOutputStream
{
    public ByteOutput() {
    }
    
    public ByteOutput(final int n) {
        super(n);
    }
    
    /**
     * Returns the stream's backing array without copying it; it can be longer than size(), so only
     * the first size() bytes are written data.
     */
    public byte[] getBytes() {
        return this.buf;
    }
    
    @Override
    public void close() {
        try {
            super.close();
        }
        catch (IOException ex) {
            assert false;
        }
    }
}
