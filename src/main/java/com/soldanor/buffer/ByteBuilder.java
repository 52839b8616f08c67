package com.soldanor.buffer;

import com.soldanor.core.pool.ObjectPool;
import com.soldanor.init.Settings;
import java.nio.charset.StandardCharsets;

/**
 * Growable byte buffer, optionally backed by a shared buffer pool.
 */
public final class ByteBuilder
{
    static final boolean assertionsDisabled;
    private static int poolSize;
    private static int poolReserve;
    private static long poolLimit;
    private static final byte[] EMPTY;
    private static final ObjectPool<byte[]> pool;
    private final boolean pooled;
    private int count;
    private byte[] buffer;
    private static byte[] HEX_DIGITS;
    // Decodes the obfuscated string table, then sets up the static state.
    static 
    {
        final String[] decoded = new String[4];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '!';
        int position = -1;
    outer:
        while (true) {
            int key = 127;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                final int mode = stage;
                final char[] chars = chunk.toCharArray();
                final int charCount = chars.length;
                int charIndex = 0;
                final int chunkKey = key;
                int ready;
                if (charCount <= 1) {
                    ready = 0;
                }
                else {
                    ready = 1;
                }
                while (true) {
                    if (ready != 0) {
                        if (charCount <= charIndex) {
                            final String value = new String(chars).intern();
                            switch (mode) {
                                case 0: {
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    assertionsDisabled = !ByteBuilder.class.desiredAssertionStatus();
                                    poolSize = Settings.getInt(decoded[1], 10);
                                    poolReserve = Settings.getInt(decoded[3], 0);
                                    poolLimit = Settings.getLong(decoded[0], 200000000L);
                                    EMPTY = new byte[0];
                                    pool = new BufferPool(decoded[2], poolSize, poolReserve, poolLimit);
                                    HEX_DIGITS = new byte[]{48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 65, 66, 67, 68, 69, 70};
                                    break outer;
                                }
                                default: {
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0004';
                                    position = -1;
                                    break;
                                }
                            }
                            key = 115;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        ready = 0;
                        continue;
                    }
                    int mixKey = chunkKey;
                    int target = charIndex;
                    while (true) {
                        final char c = chars[target];
                        int salt;
                        switch (charIndex % 7) {
                            case 0: {
                                salt = 106;
                                break;
                            }
                            case 1: {
                                salt = 70;
                                break;
                            }
                            case 2: {
                                salt = 24;
                                break;
                            }
                            case 3: {
                                salt = 124;
                                break;
                            }
                            case 4: {
                                salt = 88;
                                break;
                            }
                            case 5: {
                                salt = 87;
                                break;
                            }
                            default: {
                                salt = 82;
                                break;
                            }
                        }
                        chars[target] = (char)(c ^ (mixKey ^ salt));
                        charIndex++;
                        if (chunkKey != 0) {
                            ready = 1;
                            break;
                        }
                        mixKey = chunkKey;
                        target = chunkKey;
                    }
                }
            }
        }
    }
    
    public ByteBuilder(final int n) {
        this(n, false);
    }
    
    public ByteBuilder(int n, final boolean pooled) {
        final int[] flags = CodecTables.flags();
        this.pooled = pooled;
        if (n <= 0) {
            n = 1;
        }
        if (pooled) {
            this.buffer = ByteBuilder.pool.acquire(n);
            if (flags != null) {
                this.buffer = new byte[n];
            }
        }
        else {
            this.buffer = new byte[n];
        }
        this.reset();
    }
    
    public void resize(final int n, final boolean copyWhole) {
        final int[] flags = CodecTables.flags();
        if (n <= this.buffer.length) {
            return;
        }
        byte[] buffer;
        if (this.pooled) {
            buffer = ByteBuilder.pool.acquire(n);
            if (flags != null) {
                buffer = new byte[n];
            }
        }
        else {
            buffer = new byte[n];
        }
        if (copyWhole) {
            System.arraycopy(this.buffer, 0, buffer, 0, this.buffer.length);
            if (flags != null) {
                System.arraycopy(this.buffer, 0, buffer, 0, this.count);
            }
        }
        else {
            System.arraycopy(this.buffer, 0, buffer, 0, this.count);
        }
        if (this.pooled) {
            ByteBuilder.pool.release(this.buffer, true);
        }
        this.buffer = buffer;
    }
    
    private void ensureCapacity(final int n) {
        final int[] flags = CodecTables.flags();
        if (this.count + n <= this.buffer.length) {
            return;
        }
        if (this.count + n > this.buffer.length * 2) {
            this.resize(this.count + n, false);
            if (flags == null) {
                return;
            }
        }
        this.resize(this.buffer.length * 2, false);
    }
    
    private void appendRange(final byte[] array, final int from, final int to) {
        final int length = to - from;
        this.ensureCapacity(length);
        System.arraycopy(array, from, this.buffer, this.count, length);
        this.count += length;
    }
    
    public void writeBytes(final byte[] array, final int n) {
        this.ensureCapacity(n);
        System.arraycopy(array, 0, this.buffer, this.count, n);
        this.count += n;
    }
    
    public void writeArray(final byte[] array) {
        this.ensureCapacity(array.length);
        System.arraycopy(array, 0, this.buffer, this.count, array.length);
        this.count += array.length;
    }
    
    public void fill(final byte b, final int n) {
        final int[] flags = CodecTables.flags();
        this.ensureCapacity(n);
        int i = 0;
        while (i < n) {
            this.buffer[this.count] = b;
            ++i;
            ++this.count;
            if (flags != null) {
                break;
            }
        }
    }
    
    public void writeAscii(final String s) {
        if (!assertionsDisabled && !CodecTables.isAscii(s)) {
            throw new AssertionError();
        }
        final byte[] bytes = s.getBytes(StandardCharsets.US_ASCII);
        if (!assertionsDisabled && bytes.length != s.length()) {
            throw new AssertionError();
        }
        this.writeBytes(bytes, bytes.length);
    }
    
    public void writeUtf8(final String s) {
        final byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        this.writeBytes(bytes, bytes.length);
    }
    
    public void writeBuffer(final ByteBuilder byteBuilder) {
        this.writeBytes(byteBuilder.buffer, byteBuilder.size());
    }
    
    public void writeRange(final ByteBuilder byteBuilder, final int offset, final int length) {
        this.ensureCapacity(length);
        System.arraycopy(byteBuilder.buffer, offset, this.buffer, this.count, length);
        this.count += length;
    }
    
    // Copies the bytes, replacing "</s" (any case of s) and '&' with their escaped forms.
    public void writeEscaped(final CodecTables codecTables) {
        final int[] flags = CodecTables.flags();
        final byte[] bytes = codecTables.getBytes();
        int start = 0;
        int n = 0;
        while (n < bytes.length) {
            check: {
                if (bytes[n] == 60 && n < bytes.length - 2) {
                    if (bytes[n + 1] != 47 || (bytes[n + 2] != 83 && bytes[n + 2] != 115)) {
                        break check;
                    }
                    this.appendRange(bytes, start, n + 1);
                    this.writeArray(CodecTables.SCRIPT_CLOSE);
                    start = n + 2;
                    if (flags == null) {
                        break check;
                    }
                }
                if (bytes[n] == 38) {
                    if (n > start) {
                        this.appendRange(bytes, start, n);
                    }
                    this.writeArray(CodecTables.AMP);
                    start = n + 1;
                }
            }
            ++n;
            if (flags != null) {
                break;
            }
        }
        if (start < bytes.length) {
            this.appendRange(bytes, start, bytes.length);
        }
    }
    
    public void writeSerialized(final Serialized serialized) {
        final byte[] bytes = serialized.toBytes();
        this.writeBytes(bytes, bytes.length);
    }
    
    public void writeData(final CodecTables codecTables) {
        final byte[] bytes = codecTables.getBytes();
        this.writeBytes(bytes, bytes.length);
    }
    
    public void writeRaw(final CodecTables codecTables) {
        final byte[] rawBytes = codecTables.getRawBytes();
        this.writeBytes(rawBytes, rawBytes.length);
    }
    
    public void writeByte(final ByteSource byteSource) {
        this.ensureCapacity(1);
        this.buffer[this.count] = byteSource.getByte();
        ++this.count;
    }
    
    public int writeHexInt(int value, final int reserve) {
        this.ensureCapacity(reserve);
        int start = this.count;
        final int[] flags = CodecTables.flags();
        int end = start;
        while (value != 0) {
            this.buffer[end] = ByteBuilder.HEX_DIGITS[value & 0xF];
            ++end;
            value >>= 4;
            if (flags != null) {
                break;
            }
        }
        final int written = end - start;
        --end;
        // Digits were produced least significant first; reverse them in place.
        while (start < end) {
            final byte b = this.buffer[end];
            this.buffer[end] = this.buffer[start];
            this.buffer[start] = b;
            ++start;
            --end;
            if (flags != null) {
                break;
            }
        }
        this.count += written;
        return written;
    }
    
    public int size() {
        return this.count;
    }
    
    public void reset() {
        this.count = 0;
    }
    
    public void release() {
        if (!assertionsDisabled && !this.pooled) {
            throw new AssertionError();
        }
        ByteBuilder.pool.release(this.buffer, true);
        this.count = 0;
        this.buffer = ByteBuilder.EMPTY;
    }
    
    public void setCount(final int count) {
        this.count = count;
    }
    
    public boolean isEmpty() {
        return this.count == 0;
    }
    
    public byte[] getBuffer() {
        return this.buffer;
    }
    
    public byte[] toByteArray() {
        final byte[] array = new byte[this.count];
        System.arraycopy(this.buffer, 0, array, 0, this.count);
        return array;
    }
    
    @Override
    public String toString() {
        return new String(this.buffer, 0, this.count, StandardCharsets.US_ASCII);
    }
    
    public void writeTo(final ByteSink byteSink) {
        byteSink.writeBytes(this.getBuffer(), 0, this.size());
    }
    
    public boolean endsWith(final byte[] array) {
        final int[] flags = CodecTables.flags();
        if (this.count < array.length) {
            return false;
        }
        final int n = this.count - array.length;
        int i = 0;
        while (i < array.length) {
            if (this.buffer[n + i] != array[i]) {
                return false;
            }
            ++i;
            if (flags != null) {
                break;
            }
        }
        return true;
    }
}
