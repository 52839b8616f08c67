package com.soldanor.buffer;

import com.soldanor.text.SegmentIterator;
import com.soldanor.text.TextSegment;

import java.util.NoSuchElementException;

class DelimitedSegmentIterator implements SegmentIterator
{
    final ChunkedText outer;

    /** Field separator to query. */
    final char delimiter;

    /** The single chunk being scanned. */
    private final char[] chars;

    /** Start of the current segment in {@code chars}. */
    private int position;

    /**
     * End (exclusive) of the current segment; also the scan position.
     */
    private int segmentEnd;

    /** End (exclusive) of the significant chars. */
    private int end;


    DelimitedSegmentIterator(ChunkedText outer, char delimiter)
    {
        this.outer = outer;
        this.delimiter = delimiter;

        this.chars = (char[]) ChunkedText.chunksOf(outer).getFirst();

        this.segmentEnd = ChunkedText.offsetOf(outer);
        this.end = ChunkedText.offsetOf(outer) + ChunkedText.lengthOf(outer);

        nextSegment();
    }


    @Override
    public boolean hasNext()
    {
        return position < segmentEnd;
    }


    @Override
    public TextSegment next()
    {
        if (position < segmentEnd)
        {
            final CharSlice nextSegment = new CharSlice(chars, position, segmentEnd - position);
            nextSegment();
            return nextSegment;
        }
        throw new NoSuchElementException();
    }


    private void nextSegment()
    {
        final int[] codec = CodecTables.tables();

        /*
         * Skip leading delimiters, then advance to the end of the
         * next segment.
         */

        while (segmentEnd < end)
        {
            if (chars[segmentEnd] != delimiter)
                break;
            segmentEnd++;

            if (codec == null)
                continue;
            break;
        }

        position = segmentEnd;

        while (segmentEnd < end)
        {
            if (chars[segmentEnd] == delimiter)
                break;
            segmentEnd++;

            if (codec == null)
                continue;
            break;
        }
    }
}
