package com.soldanor.buffer;

import com.soldanor.util.TextLine;

import java.util.Iterator;

/**
 * A location within a {@link ChunkedText}.
 */
final class ChunkCursor
{
    /**
     * Associated ChunkedText.
     */
    final ChunkedText owner;

    /**
     * Iterator over the chunks of the owner.
     */
    private Iterator<char[]> chunks;

    /**
     * Current chunk, or {@code null} if none is loaded.
     */
    private char[] chunk;

    /**
     * Offset of the next char in {@code chunk}.
     */
    private int offset;

    /**
     * {@code true} while the cursor stands at the head of the owner's data.
     */
    private boolean atChunkStart;


    private ChunkCursor(ChunkedText owner)
    {
        this.owner = owner;
        assert ChunkedText.chunksOf(owner).size() > 0;

        this.chunks = ChunkedText.chunksOf(owner).iterator();

        assert chunks.hasNext();
        this.chunk = chunks.next();
        this.offset = ChunkedText.offsetOf(owner);

        this.atChunkStart = true;
        assert isConsistent();
    }


    private boolean isConsistent()
    {
        final int[] codec = CodecTables.tables();

        assert ChunkedText.checkInvariantsOf(owner);

        if (chunk != null)
            assert this.offset < chunk.length;
        else
            assert this.offset == 0;

        if (atChunkStart)
        {
            if (chunk != null)
            {
                assert !ChunkedText.chunksOf(owner).isEmpty();
                assert chunk == ChunkedText.chunksOf(owner).getFirst();
            }
            else if (ChunkedText.chunksOf(owner).isEmpty())
            {
                assert !chunks.hasNext();
            }
            else
            {
                assert chunks.hasNext();
                final char[] next = chunks.next();
                assert next == ChunkedText.chunksOf(owner).getFirst();
                chunks = ChunkedText.chunksOf(owner).iterator();
            }
            assert this.offset == ChunkedText.offsetOf(owner);
        }
        else
        {
            if (chunk != null)
                assert ChunkedText.testNotLowSurrogate(chunk[this.offset]);
            else if (chunks.hasNext())
            {
                final char[] next = chunks.next();
                assert ChunkedText.testNotLowSurrogate(next[0]);
                // reposition the iterator just before the chunk that was read
                final Iterator<char[]> p = ChunkedText.chunksOf(owner).iterator();
                final Iterator<char[]> q = ChunkedText.chunksOf(owner).iterator();
                while (true)
                {
                    assert p.hasNext(); // not EOF
                    if (p.next() == next && codec == null)
                        break;
                    q.next();
                    if (codec != null)
                        break;
                }
                chunks = q;
                return true;
            }
        }
        return true;
    }


    /**
     * Advances the cursor by <i>length</i> chars without consuming them.
     *
     * @param length
     * the number of chars to skip; zero does nothing
     */
    public void skip(int length)
    {
        advance(length, false, null);
    }


    public void readInto(int length, ChunkedText target)
    {
        advance(length, false, target);
    }


    /**
     * Consumes <i>length</i> chars from the head of the owner, appending
     * them to <i>target</i>.
     *
     * @param length
     * the number of chars to consume; zero does nothing
     */
    public void consumeInto(int length, ChunkedText target)
    {
        assert atChunkStart;

        advance(length, true, target);

        assert atChunkStart;
    }


    public void consume(int length)
    {
        assert atChunkStart;

        advance(length, true, null);

        assert atChunkStart;
    }


    /**
     * Advances to the next occurrence of the specified char and returns the
     * number of chars passed over.
     *
     * @param c
     * the char to search for
     *
     * @return
     * the number of non-matching chars
     */
    public int countUntil(final char c)
    {
        final int[] codec = CodecTables.tables();

        assert isConsistent();

        ensureChunk();

        int soFar = 0;

        while (true)
        {
            if (offset < chunk.length && chunk[offset] != c)
            {
                atChunkStart = false;
                offset++;
                soFar++;

                if (codec == null)
                    continue;
            }

            if (offset < chunk.length && codec == null)
                break;

            atChunkStart = false;
            chunk = null;
            offset = 0;
            if (chunks.hasNext())
            {
                ensureChunk();

                // try next chunk
                if (codec == null)
                    continue;
            }

            assert isExhausted();
            break;
        }

        assert isConsistent();

        return soFar;
    }


    /**
     * Copies the specified number of chars from the current location,
     * advancing past them.
     *
     * @param length
     * the number of characters to process
     *
     * @return
     * a new {@link TextLine} made up of <i>length</i> chars
     */
    public TextLine readChars(int length)
    {
        final int[] codec = CodecTables.tables();

        assert isConsistent();

        if (length == 0)
            return TextLine.EMPTY;

        ensureChunk();

        final char[] chars = new char[length];
        int offset = 0;

        while (true)
        {
            final int remaining = this.chunk.length - this.offset;
            atChunkStart = false;

            // the current chunk holds more than needed
            if (remaining > length)
            {
                System.arraycopy(this.chunk, this.offset, chars, offset, length);
                this.offset += length;
                offset += length;

                if (codec == null)
                    break;
            }

            // the current chunk holds exactly what is needed
            if (remaining == length)
            {
                System.arraycopy(this.chunk, this.offset, chars, offset, length);
                this.chunk = null;
                this.offset = 0;
                offset += length;

                if (codec == null)
                    break;
            }

            // take the whole chunk and continue with the next one
            System.arraycopy(this.chunk, this.offset, chars, offset, remaining);
            this.chunk = null;
            this.offset = 0;
            length -= remaining;
            offset += remaining;

            ensureChunk();

            if (codec == null)
                continue;
            break;
        }

        assert offset == chars.length;
        assert isConsistent();

        return TextLine.of(chars, 0, chars.length);
    }


    public boolean isExhausted()
    {
        return chunk == null && !chunks.hasNext();
    }


    private void advance(int length, final boolean isConsuming, final ChunkedText target)
    {
        final int[] codec = CodecTables.tables();

        assert isConsistent();

        if (length == 0)
            return;

        ensureChunk();

        while (true)
        {
            final int remaining = chunk.length - offset;

            if (isConsuming)
                assert atChunkStart;
            else
                atChunkStart = false;

            // the current chunk holds more than needed
            if (remaining > length)
            {
                if (target != null)
                    target.appendRange(chunk, offset, length);
                if (isConsuming)
                {
                    ChunkedText.setOffset(owner, ChunkedText.offsetOf(owner) + length);
                    ChunkedText.setLength(owner, ChunkedText.lengthOf(owner) - length);
                    ChunkedText.compactOf(owner);
                }

                offset += length;

                if (codec == null)
                    break;
            }

            // the current chunk holds exactly what is needed
            if (remaining == length)
            {
                if (target != null)
                    target.appendRange(chunk, offset, length);
                if (isConsuming)
                {
                    chunks.remove();

                    ChunkedText.setOffset(owner, 0);
                    ChunkedText.setLength(owner, ChunkedText.lengthOf(owner) - length);
                }
                chunk = null;
                offset = 0;

                if (codec == null)
                    break;
            }

            // take the whole chunk and continue with the next one
            if (target != null)
                target.appendRange(chunk, offset, remaining);
            if (isConsuming)
            {
                chunks.remove();

                ChunkedText.setOffset(owner, 0);
                ChunkedText.setLength(owner, ChunkedText.lengthOf(owner) - remaining);
            }
            chunk = null;
            offset = 0;
            length -= remaining;

            ensureChunk();
            if (isConsuming)
            {
                atChunkStart = true;
                assert isConsistent();
            }

            if (codec == null)
                continue;
            break;
        }

        assert isConsistent();
    }


    /**
     * Loads the next chunk into {@code chunk} if none is loaded.
     */
    private void ensureChunk()
    {
        if (chunk == null)
        {
            assert chunks.hasNext();

            atChunkStart = false;
            chunk = chunks.next();
            offset = 0;
        }

        assert isConsistent();
    }


    ChunkCursor(ChunkedText owner, AccessMarker marker)
    {
        this(owner);
    }
}
