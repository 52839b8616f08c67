/*
 * Turns an HTTP request body into text appended to a caller's StringBuilder. The constructor picks
 * the charset from the exchange, and begin must run before decode or appendBody because it sets
 * the output, the character limit and the expected length. decode reads chunked framing one chunk
 * per call, holds incomplete input in pending, and passes each chunk's data to appendBody.
 * appendBody either converts bytes to text at once or collects them in buffer until the last
 * piece, then undoes any content coding through selectDecoder and inflate. enforceLimit checks
 * sizes throughout, and decodeString supplies the message and name texts from a cached table.
 */
package com.soldanor.http.body;

import com.soldanor.protocol.http.Exchange;
import com.soldanor.protocol.http.body.FormatException;
import com.soldanor.util.Lookup;
import com.soldanor.util.TextLine;
import com.soldanor.buffer.ByteOutput;
import com.soldanor.init.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;

public final class RequestBodyDecoder
{
    // Seed per first character of an encoded string table entry
    private static final int[]              SEEDS           = {
        138, 53, 44, 67, 0, 193, 133, 144, 174, 70,
        60, 181, 175, 25, 34, 100, 38, 56, 141, 245,
        23, 40, 14, 172, 207, 242, 46, 252, 187, 163,
        108, 104, 162, 131, 13, 77, 224, 177, 1, 184,
        225, 202, 82, 153, 164, 61, 112, 29, 90, 36,
        228, 8, 66, 93, 5, 110, 205, 196, 132, 106,
        102, 98, 211, 194, 57, 52, 10, 155, 134, 229,
        239, 12, 178, 11, 199, 83, 220, 89, 59, 152,
        39, 191, 3, 243, 45, 120, 149, 35, 73, 232,
        210, 167, 159, 4, 87, 251, 72, 147, 180, 200,
        135, 244, 22, 80, 213, 54, 192, 161, 214, 15,
        7, 116, 231, 26, 215, 173, 124, 88, 86, 150,
        170, 48, 241, 42, 65, 171, 156, 169, 27, 31,
        142, 219, 84, 198, 201, 253, 216, 255, 76, 136,
        197, 20, 137, 154, 168, 247, 157, 165, 248, 85,
        43, 2, 189, 121, 206, 249, 37, 236, 166, 62,
        146, 148, 101, 235, 78, 118, 238, 183, 230, 222,
        123, 254, 63, 32, 125, 126, 103, 203, 107, 69,
        105, 24, 81, 50, 223, 47, 17, 179, 188, 16,
        227, 51, 9, 209, 111, 91, 55, 28, 122, 75,
        240, 127, 68, 115, 185, 92, 195, 95, 96, 130,
        139, 119, 94, 237, 58, 79, 64, 182, 18, 71,
        250, 226, 99, 113, 145, 204, 143, 212, 19, 158,
        41, 208, 218, 128, 221, 6, 114, 140, 129, 21,
        74, 117, 151, 30, 186, 234, 176, 160, 109, 217,
        190, 246, 233, 49, 33, 97
    };

    /**
     * Filled once by the static initializer and indexed by the slot that decodeString computes
     * from an id.
     */
    private static final String[]           encodedStrings;
    /**
     * Same length as encodedStrings, so every slot has a cache entry; decodeString fills each
     * entry the first time its slot is asked for.
     */
    private static final String[]           stringCache;
    /**
     * Shared by all instances; it resolves charset names that are not one of the three matched by
     * identity.
     */
    private static Lookup<Charset>          charsetLookup;

    /**
     * A non-null value sends appendBody down the buffering path, lets selectDecoder look at
     * codings, and gives enforceLimit its 100-unit allowance.
     */
    private final Headers                   headers;
    private final Charset                   charset;
    private final Logger                       log;
    private final String                    target;
    /**
     * Owned by the caller and set in begin; every limit check measures its current length.
     */
    private StringBuilder                   output;
    private int                             bufferLimit;
    private int                             bytesPerChar;
    /**
     * Created lazily on the first append that must collect bytes, and reused for the rest of the
     * body.
     */
    private ByteOutput                      buffer;
    /**
     * Set from the content length in begin, where -1 means the length is unknown; after a
     * terminating chunk it holds the output length.
     */
    private int                             chunkRemaining;
    /**
     * Bytes from an earlier decode call that did not yet hold a complete size line or chunk; the
     * next call prepends them.
     */
    private byte[]                          pending;

    static {
        // Splits the two data blocks into length-prefixed chunks and unmasks each one
        int[] mask = { 46, 115, 36, 16, 118, 96, 15 };
        // Room for 33 entries; count advances by one for each chunk across both blocks.
        String[] strings = new String[33];
        int count = 0;
        String data = "";
        int key = 79;
        // The first chunk length is given here; each later length is the char that follows the
        // previous chunk in the data.
        int chunkLength = '\u001f';
        int position = -1;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                // The block key and the seven-entry mask combine per index, so the mask repeats
                // every 7 characters.
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < data.length()) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // After the first block runs out, the loop restarts once on the second block with its
            // own key and first length; position starts at -1 because the loop increments it
            // first.
            secondBlock = true;
            data = "";
            key = 36;
            chunkLength = '"';
            position = -1;
        }
        encodedStrings = strings;
        stringCache = new String[33];
        charsetLookup = new CharsetFactory();
    }

    public RequestBodyDecoder(Exchange exchange, String target)
        throws ProtocolException, HttpStatusException
    {
        this.headers = exchange.getHeaders();
        TextLine encoding;
        try {
            encoding = exchange.resolveText();
        } catch (FormatException exc) {
            throw new ProtocolException(target, decodeString(11586, 11898) + exc.getMessage());
        }
        assert encoding != null;
        // The three common encodings are matched by identity against the Exchange constants; any
        // other name is resolved through CharsetFactory, which yields null when the name is
        // unknown or illegal.
        charset = encoding == Exchange.latin1 ? StandardCharsets.ISO_8859_1 : encoding == Exchange.ascii ? 
                                                  StandardCharsets.US_ASCII : 
                                                      encoding == Exchange.utf8 ? 
                                                                 StandardCharsets.UTF_8 : 
                                                      encoding.resolve(charsetLookup);
        // An unresolvable charset is answered with 501, and the message quotes at most 100
        // characters of the name.
        if (charset == null) {
            throw new HttpStatusException(target, 501,
                                          decodeString(11587, 2527), decodeString(11588, -3900) + encoding.abbreviate(100));
        }
        this.target = target;
        log = exchange.log;
    }

    public void begin(StringBuilder output, long contentLength, int bufferLimit)
        throws HttpStatusException
    {
        this.output = output;
        this.bufferLimit = bufferLimit;
        // The encoder's worst case per character scales the character limit into bytes; for
        // example UTF-8 reports 3.0 and gives 3, while 1.0 or less gives 1.
        float bpc = charset.newEncoder().maxBytesPerChar();
        bytesPerChar = bpc > 1.0 ? (int) Math.ceil(bpc) : 1;
        // A known length is checked before any bytes arrive, so an oversize body fails at once.
        if (contentLength != -1) {
            enforceLimit(contentLength, headers != null);
        }
        chunkRemaining = (int) contentLength;
    }

    public boolean hasUnknownLength()
    {
        return chunkRemaining == -1;
    }

    public byte[] getPending()
    {
        return pending;
    }

    /**
     * Returns the index just past the first CRLF that starts at or after index, or index itself
     * when none ends before count; for example "5\r\n" with index 0 and count 3 gives 3.
     */
    private int skipLineBreak(byte[] bytes, int index, int count)
    {
        assert index < count;
        int next;
        for (next = index + 1; next < count; next++) {
            if (bytes[next - 1] == '\r' && bytes[next] == '\n') {
                return next + 1;
            }
        }
        return index;
    }

    /**
     * Reads the hex size between the two indices, with the CRLF excluded by the caller and any
     * extension after ';' dropped; for example "1a;x" gives 26.
     */
    private int parseChunkSize(byte[] bytes, int firstIndex, int lastIndex)
        throws HttpStatusException, ProtocolException
    {
        assert firstIndex <= lastIndex;
        String str = new String(bytes, firstIndex, lastIndex - firstIndex, 
                                StandardCharsets.US_ASCII);
        int i = str.indexOf(';');
        if (i != -1) {
            str = str.substring(0, i);
        }
        long chunkSize;
        try {
            chunkSize = Long.parseLong(str, 16);
        } catch (NumberFormatException exc) {
            throw new ProtocolException(target, true,
                                        decodeString(11584, 4958) + exc.toString());
        }
        // Long.parseLong accepts a sign, so a negative size, or one too large for an int, is
        // rejected here and the connection is closed.
        if (chunkSize < 0 || chunkSize > Integer.MAX_VALUE) {
            throw new ProtocolException(target, true,
                                        decodeString(11584, 4958) + str);
        }
        // Each chunk size is checked against the limit before its data is read.
        enforceLimit(chunkSize, headers != null);
        return (int) chunkSize;
    }

    /**
     * Steps over non-empty trailer lines until an empty line (a CRLF at the current position) and
     * returns the index after it; when no empty line is complete, it returns the original index
     * unchanged.
     */
    private int skipBlankLines(byte[] bytes, int index, int count)
    {
        int next = index;
        while (true) {
            int end = skipLineBreak(bytes, next, count);
            if (end == next) {
                return index;
            }
            if (end == next + 2) {
                return end;
            }
            next = end;
        }
    }

    /**
     * Returns the index just after the chunk it consumed, or -1 when it needs more input, in which
     * case the unread bytes are kept in pending.
     */
    public int decode(byte[] firstBytes, int firstIndex, int lastIndex, boolean isLast)
        throws HttpStatusException, ProtocolException
    {
        assert firstIndex < lastIndex;
        // The held bytes are joined ahead of the new range; offset maps joined indices back to the
        // caller's array, so with 4 pending bytes and firstIndex 10 the offset is -6 and a joined
        // result of 20 is returned as 26.
        if (pending != null) {
            byte[] nextBytes = new byte[pending.length + (lastIndex - firstIndex)];
            System.arraycopy(pending, 0, nextBytes, 0, pending.length);
            System.arraycopy(firstBytes, firstIndex, nextBytes, pending.length, lastIndex - firstIndex);
            int offset = pending.length - firstIndex;
            assert lastIndex + offset == nextBytes.length;
            byte[] pendingCopy = pending;
            boolean decoded = false;
            try {
                // pending is cleared so the recursive call takes the fresh path; on -1 that call
                // stores the joined array itself, and if it throws the old bytes are restored.
                pending = null;
                int count = decode(nextBytes, 0, nextBytes.length, true);
                decoded = true;
                if (count == -1) {
                    return -1;
                }
                assert count - offset > firstIndex;
                return count - offset;
            } finally {
                if (!decoded) {
                    pending = pendingCopy;
                }
            }
        }
        // When no CRLF completes the size line, the bytes wait: with isLast the caller's array is
        // kept without copying, otherwise the range is copied.
        int next = skipLineBreak(firstBytes, firstIndex, lastIndex);
        if (next == firstIndex) {
            if (isLast) {
                pending = firstBytes;
                return -1;
            }
            pending = new byte[lastIndex - firstIndex];
            System.arraycopy(firstBytes, firstIndex, pending, 0, lastIndex - firstIndex);
            return -1;
        }
        assert firstIndex + 2 <= next && next <= lastIndex;
        // next - 2 leaves the CRLF out of the size text.
        int chunkSize = parseChunkSize(firstBytes, firstIndex, next - 2);
        // A zero size ends the body; once the blank line is present, a final empty append runs the
        // buffered decoding and the closing limit check.
        if (chunkSize == 0) {
            int nextIndex = skipBlankLines(firstBytes, next, lastIndex);
            if (nextIndex != next) {
                appendBody(firstBytes, next, 0, true);
                chunkRemaining = output.length();
                return nextIndex;
            }
        }
        // a terminating chunk without its trailing blank line, or an incomplete chunk, waits for more data
        if (chunkSize == 0 || chunkSize > lastIndex - (next + 2)) {
            if (isLast) {
                pending = firstBytes;
                return -1;
            }
            pending = new byte[lastIndex - firstIndex];
            System.arraycopy(firstBytes, firstIndex, pending, 0, lastIndex - firstIndex);
            return -1;
        }
        // The data must be followed directly by CRLF: size 5 with next 3 puts the data at 3..7,
        // the CRLF at 8..9, and gives dataLast 10; a CRLF found anywhere else is a framing error
        // that closes the connection.
        int dataLast = next + chunkSize + 2;
        if (skipLineBreak(firstBytes, next + chunkSize, lastIndex) != dataLast) {
            throw new ProtocolException(target, true,
                                        decodeString(11601, 15438));
        }
        appendBody(firstBytes, next, chunkSize, false);
        return dataLast;
    }

    public void appendBody(byte[] bytes, int index, int count, boolean isLast)
        throws HttpStatusException, ProtocolException
    {
        int initialLength = output.length();
        // Direct path for a single-byte charset with no coding header: every piece converts on its
        // own, and this path returns before the closing check at the end.
        if (bytesPerChar == 1 && headers == null) {
            if (chunkRemaining != -1) {
                output.ensureCapacity(chunkRemaining);
            }
            if (chunkRemaining == -1) {
                enforceLimit(output.length() + count, headers != null);
            }
            if (count <= 0) {
                return;
            }
            if (log.isDebugEnabled()) {
                log.debug(decodeString(11594, 5536) + count);
            }
            appendText(bytes, index, count);
            return;
        }
        // A single final piece with nothing collected yet is decoded in place, without copying it
        // into buffer.
        if (buffer == null && isLast) {
            if (headers != null) {
                if (log.isDebugEnabled()) {
                    log.debug(decodeString(11604, -15716) + count);
                }
                ByteSlice decoded = selectDecoder(bytes, index, count, headers);
                appendText(ByteSlice.bytesOf(decoded), ByteSlice.offsetOf(decoded), ByteSlice.lengthOf(decoded));
            } else {
                if (log.isDebugEnabled()) {
                    log.debug(decodeString(11595, -247) + count);
                }
                appendText(bytes, index, count);
            }
        } else {
            // Bytes are collected because a multi-byte character or a coded stream split across
            // pieces must be converted whole; without a known length the buffer starts at twice
            // the piece, capped at bufferLimit, so 300 bytes with a limit of 500 give 500 and 200
            // bytes give 400.
            if (buffer == null) {
                if (chunkRemaining != -1) {
                    buffer = (new ByteOutput(chunkRemaining));
                } else {
                    if (count * 2L > bufferLimit) {
                        buffer = (new ByteOutput(bufferLimit));
                    } else {
                        buffer = (new ByteOutput(count * 2));
                    }
                }
            }
            if (chunkRemaining == -1) {
                enforceLimit(buffer.size() + count, headers != null);
            }
            buffer.write(bytes, index, count);
            if (headers != null) {
                if (log.isDebugEnabled()) {
                    log.debug(decodeString(11600, -31551) + count);
                }
            } else {
                if (log.isDebugEnabled()) {
                    log.debug(decodeString(11613, 18076) + count);
                }
            }
            if (isLast) {
                if (headers != null) {
                    ByteSlice decoded = selectDecoder(buffer.getBytes(), 0, buffer.size(), headers);
                    appendText(ByteSlice.bytesOf(decoded), ByteSlice.offsetOf(decoded), ByteSlice.lengthOf(decoded));
                } else {
                    appendText(buffer.getBytes(), 0, buffer.size());
                }
            }
        }
        // The check with 0 fails only when output already exceeds bufferLimit; the text this call
        // appended is then removed before the exception leaves.
        if (isLast) {
            boolean checked = false;
            try {
                enforceLimit(0L, false);
                checked = true;
            } finally {
                if (!checked) {
                    output.setLength(initialLength);
                }
            }
        }
    }

    /**
     * Checks coding names in a fixed order: the first match passes bytes through, two go to gzip,
     * and one goes to a default Inflater; any other value is logged and answered with 415 for one
     * particular target and 501 otherwise.
     */
    private ByteSlice selectDecoder(byte[] bytes, int index, int count, Headers headers)
        throws HttpStatusException, ProtocolException
    {
        if (headers == null || headers.isEmpty()) {
            return new ByteSlice(bytes, index, count);
        }
        if (headers.hasEncoding(decodeString(11610, -25062))) {
            return new ByteSlice(bytes, index, count);
        }
        if (headers.hasEncoding(decodeString(11592, 9998))
            || headers.hasEncoding(decodeString(11589, -4847))) {
            return inflate(bytes, index, count, true);
        }
        if (headers.hasEncoding(decodeString(11599, 6058))) {
            return inflate(bytes, index, count, false);
        }
        TextLine encoding = headers.getValue();
        log.warn(decodeString(11611, 14686) + encoding.abbreviate(100) + decodeString(11608, -32136));
        if (decodeString(11612, 6798).equals(target)) {
            throw new HttpStatusException(target, 415,
                                          decodeString(11596, 9622), decodeString(11607, -31894) + encoding.abbreviate(100));
        }
        throw new HttpStatusException(target, 501,
                                      decodeString(11598, 19164), decodeString(11593, 9318) + encoding.abbreviate(100));
    }

    /**
     * The local ByteOutput hides the output field, but enforceLimit still measures the field's
     * text length before each write; try-with-resources closes the stream, which for
     * InflatingStream also ends its Inflater, and any IOException becomes a ProtocolException that
     * closes the connection.
     */
    private ByteSlice inflate(byte[] bytes, int index, int count, boolean gzip)
        throws HttpStatusException, ProtocolException
    {
        ByteArrayInputStream source = new ByteArrayInputStream(bytes, index, count);
        byte[] buf = new byte[count];
        ByteOutput output = new ByteOutput(count);
        try (InputStream autoClosing = gzip ? new GZIPInputStream(source, count)
                                            : new InflatingStream(this, source, new Inflater(), count)) {
            while (true) {
                int len = autoClosing.read(buf, 0, count);
                if (len == -1) {
                    break;
                }
                enforceLimit(output.size() + len, false);
                output.write(buf, 0, len);
            }
        } catch (IOException exc) {
            throw new ProtocolException(target, true, decodeString(11605, 19867) + exc.getMessage());
        }
        return new ByteSlice(output.getBytes(), 0, output.size());
    }

    private void appendText(byte[] bytes, int index, int count)
    {
        // Building a String with a Charset replaces malformed bytes rather than reporting them.
        output.append(new String(bytes, index, count, charset));
    }

    /**
     * Compares a byte count with the room left in output, converted to bytes: a limit of 1000 with
     * 400 characters held and 3 bytes per character allows 1800. With a header, 100 is subtracted
     * first, and negative room sets the maximum to -1 so that even 0 fails.
     */
    private void enforceLimit(long contentLength, boolean hasHeader)
        throws HttpStatusException
    {
        int length = output.length();
        int remaining = bufferLimit - length;
        long maxLength = remaining < 0 ? -1 : (long) remaining * bytesPerChar;
        long projected = contentLength;
        if (hasHeader) {
            projected -= 100;
        }
        if (projected <= maxLength) {
            return;
        }
        String description = hasHeader ? decodeString(11620, 1530) : decodeString(11597, -13307);
        String limit;
        // The reported size adds the projected bytes, divided by bytesPerChar, to the held length;
        // for example 400 + 2100 / 3 gives 1100.
        if (projected > 0) {
            long projectedSize = length + projected / bytesPerChar;
            limit = "" + projectedSize + decodeString(11591, -22930);
        } else {
            limit = "" + length + "";
        }
        log.warn(decodeString(11602, -2793) + limit + decodeString(11590, 14422) + 
                 description + decodeString(11609, -31406));
        // One particular target gets 413 and any other gets 500; both ask for the connection to be
        // closed.
        if (decodeString(11603, 26408).equals(target)) {
            throw new HttpStatusException(target, 413,
                                          decodeString(11614, 4269), true, decodeString(11615, 21800));
        }
        throw new HttpStatusException(target, 500,
                                      decodeString(11585, 20510), true, decodeString(11606, -13435));
    }

    // Decodes the string table entry selected by id with the given key, caching the result
    private static String decodeString(int id, int key)
    {
        // The slot is the id XORed with a fixed constant and masked to 16 bits; each id used here
        // must land within the 33 slots.
        int slot = (id ^ 0x2d44) & 0xffff;
        if (stringCache[slot] == null) {
            char[] chars = encodedStrings[slot].toCharArray();
            // The entry's first character, masked to a byte, picks a seed; the key's low and high
            // bytes minus that seed, wrapped into 0..255, start two running keys.
            int seed = SEEDS[chars[0] & 0xff];
            int low = (key & 0xff) - seed;
            if (low < 0) {
                low += 256;
            }
            int high = ((key & 0xffff) >>> 8) - seed;
            if (high < 0) {
                high += 256;
            }
            // Even and odd positions use separate running keys, each rotated right by 3 bits
            // within a byte and mixed with the character just decoded, so every character depends
            // on those before it.
            for (int index = 0; index < chars.length; index++) {
                if (index % 2 == 0) {
                    chars[index] = (char) (chars[index] ^ low);
                    low = ((low >>> 3 | low << 5) ^ chars[index]) & 0xff;
                } else {
                    chars[index] = (char) (chars[index] ^ high);
                    high = ((high >>> 3 | high << 5) ^ chars[index]) & 0xff;
                }
            }
            // Only the first call for a slot uses its key; later calls return the cached text
            // whatever key they pass.
            stringCache[slot] = new String(chars).intern();
        }
        return stringCache[slot];
    }
}
