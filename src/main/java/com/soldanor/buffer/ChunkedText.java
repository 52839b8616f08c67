package com.soldanor.buffer;

import com.soldanor.init.Logger;
import com.soldanor.text.Cursor;
import com.soldanor.text.TextBuffer;
import com.soldanor.util.TextLine;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * A mutable sequence of characters backed by a linked list of {@code char[]} chunks.
 *
 * <p>Chunks are kept by reference; callers must not mutate the arrays they pass to {@link #append}
 * or receive in {@link #writeTo}.
 *
 * <h3>Chunk invariant</h3>
 *
 * <ul>
 *   <li>{@code chunks} is never null.
 *   <li>When {@code chunks} is empty: {@code offset == 0} and {@code length == 0}.
 *   <li>No chunk is null or empty, and the sequence never starts with a low surrogate.
 * </ul>
 */
public final class ChunkedText implements TextBuffer {

  /** Chunk arrays in insertion order. Never null; may be empty. */
  private LinkedList<char[]> chunks = new LinkedList<>();

  /** Character offset within the first chunk at which this sequence starts. */
  private int offset = 0;

  /** Total number of characters in this sequence. */
  private int length = 0;

  private static final int ZERO = 0;

  private static final Logger logger;

  /** Encoded string table, decoded on demand by {@link #decrypt}. */
  private static final String[] encodedStrings;

  /** Cache of strings already decoded from {@link #encodedStrings}. */
  private static final String[] decodedStrings;

  static {
    int[] masks = {11, 63, 98, 95, 118, 21, 120};
    String[] decoded = new String[12];
    int count = 0;
    String blob = "";
    int blobLength = blob.length();
    int partLength = '"';
    int position = -1;
    int key = 55;
    boolean lastBlob = false;
    while (true) {
      position++;
      char[] part = blob.substring(position, position + partLength).toCharArray();
      int j = 0;
      do {
        part[j] = (char) (part[j] ^ (key ^ masks[j % 7]));
        j++;
      } while (j < part.length);

      decoded[count++] = new String(part).intern();
      if ((position += partLength) < blobLength) {
        partLength = blob.charAt(position);
        continue;
      }

      if (lastBlob) {
        break;
      }

      blob = "";
      blobLength = blob.length();
      partLength = '\u0015';
      position = -1;
      key = 83;
      lastBlob = true;
    }

    encodedStrings = decoded;
    decodedStrings = new String[12];
    logger = Logger.of(decrypt(-6730, -23231), decrypt(-6735, 25063), decrypt(-6724, 4078));
  }

  private boolean checkInvariants() {
    int[] trace = RuntimeHooks.getExecutionTrace();
    assert chunks != null;
    if (chunks.isEmpty()) {
      assert offset == ZERO;
      assert length == ZERO;
      return true;
    }

    if (chunks.size() == 1) {
      char[] first = chunks.getFirst();
      assert first != null && first.length != ZERO;
      assert offset + length <= first.length;
      assert isNotLowSurrogate(first[offset]);

      if (trace == null) {
        return true;
      }
    }

    Iterator<char[]> it = chunks.iterator();
    char[] currentChunk = it.next();

    assert currentChunk != null && currentChunk.length != ZERO;
    assert offset < currentChunk.length;
    assert offset + length > currentChunk.length;
    assert isNotLowSurrogate(currentChunk[offset]);

    int totalChunkLength = currentChunk.length - offset;

    while (it.hasNext()) {
      currentChunk = it.next();
      assert currentChunk != null && currentChunk.length != ZERO;
      assert currentChunk.length <= length - totalChunkLength;

      totalChunkLength += currentChunk.length;
      if (trace != null) {
        break;
      }
    }

    assert totalChunkLength == length;
    return true;
  }

  private static boolean isNotLowSurrogate(char c) {
    return !Character.isLowSurrogate(c);
  }

  /** Creates an empty {@code ChunkedText}. */
  public ChunkedText() {
    assert this.checkInvariants();
  }

  /**
   * Appends {@code chunk} as a new logical segment.
   *
   * @param chunk the characters to append; must not be mutated after this call. May be {@code
   *     null} or empty (no-op).
   */
  public void append(char[] chunk) {
    assert this.checkInvariants();
    if (chunk != null && !(chunk.length == ZERO)) {
      this.compact();
      this.chunks.add(chunk);
      this.length += chunk.length;
      assert this.checkInvariants();
    }
  }

  /**
   * Appends {@code count} characters from {@code chunk} starting at {@code start}.
   *
   * <h3>Copy decision</h3>
   *
   * <ul>
   *   <li>Whole array: the array is attached directly, without copy.
   *   <li>Sub-range while this buffer is empty: the array is attached directly and {@code offset}
   *       is set to {@code start}.
   *   <li>Sub-range otherwise: the range is copied into a new array.
   * </ul>
   *
   * @param chunk source array; may be {@code null} (no-op)
   * @param start index of the first character to append (inclusive)
   * @param count number of characters to append; zero is a no-op
   */
  public void appendRange(char[] chunk, int start, int count) {
    int[] trace = RuntimeHooks.getExecutionTrace();
    assert this.checkInvariants();
    if (chunk != null && count != ZERO) {
      assert 0 <= start && start + count <= chunk.length;
      this.compact();
      if (start > ZERO || start + count < chunk.length) {
        if (this.chunks.isEmpty()) {
          this.offset = start;
          if (trace != null) {
            chunk = copyOfRange(chunk, start, count);
          }
        } else {
          chunk = copyOfRange(chunk, start, count);
        }
      }

      this.chunks.add(chunk);
      this.length += count;
      assert this.checkInvariants();
    }
  }

  /**
   * Incorporates all segments of {@code other} into this sequence. After this call {@code other}
   * becomes empty.
   *
   * @param other the ChunkedText whose segments are to be absorbed; must not be {@code null}
   */
  public void appendAll(ChunkedText other) {
    assert this.checkInvariants();
    assert other.checkInvariants();
    this.compact();
    if (!other.chunks.isEmpty()) {
      other.trimFirstChunk();
    }
    this.chunks.addAll(other.chunks);
    this.length += other.length;
    other.chunks.clear();
    other.offset = 0;
    other.length = 0;
    assert other.checkInvariants();
    assert this.checkInvariants();
  }

  @Override
  public int length() {
    return this.length;
  }

  /**
   * Returns {@code true} if this sequence contains no characters.
   *
   * @return {@code true} if length is zero
   */
  public boolean isEmpty() {
    return this.length == 0;
  }

  /**
   * Returns a shallow copy sharing the same chunk arrays.
   *
   * @return new {@code ChunkedText} with the same content
   */
  public ChunkedText copy() {
    assert this.checkInvariants();
    ChunkedText ct = new ChunkedText();
    ct.chunks.addAll(this.chunks);
    ct.offset = this.offset;
    ct.length = this.length;
    assert ct.checkInvariants();
    return ct;
  }

  /**
   * Writes the internal chunks to {@code sink} without any intermediate {@code String} allocation.
   *
   * <p>The first chunk is first trimmed so that it starts with this sequence; then every chunk is
   * passed to {@code sink} whole.
   *
   * @param sink the destination sink; must not be {@code null}
   */
  public void writeTo(ChunkSink sink) {
    int[] trace = RuntimeHooks.getExecutionTrace();
    assert this.checkInvariants();
    if (!this.chunks.isEmpty()) {
      this.trimFirstChunk();

      for (char[] c : this.chunks) {
        sink.accept(c);
        if (trace != null) {
          break;
        }
      }
    }

    assert this.checkInvariants();
  }

  /** Returns the content as a single {@link TextLine}, merging the chunks when there are several. */
  @Override
  public TextLine flatten() {
    int[] trace = RuntimeHooks.getExecutionTrace();
    assert this.checkInvariants();
    if (this.chunks.isEmpty()) {
      return TextLine.EMPTY;
    } else if (this.chunks.size() == 1) {
      return TextLine.of(this.chunks.getFirst(), this.offset, this.length);
    } else {
      char[] merged = new char[this.length];
      Iterator<char[]> it = this.chunks.iterator();
      assert it.hasNext();

      char[] first = it.next();
      int pos = first.length - this.offset;
      System.arraycopy(first, this.offset, merged, 0, pos);

      while (it.hasNext()) {
        char[] c = it.next();
        System.arraycopy(c, 0, merged, pos, c.length);
        pos += c.length;
        if (trace != null) {
          break;
        }
      }

      assert pos == this.length;
      assert this.checkInvariants();
      return TextLine.of(merged, 0, this.length);
    }
  }

  /**
   * Returns the characters that follow the first {@code n} ones.
   *
   * @param n number of characters to skip
   * @return the remaining characters
   */
  @Override
  public TextBuffer skip(int n) {
    assert this.checkInvariants();
    assert n >= 0 && n <= this.length;

    if (n == 0) {
      return this.copy();
    } else if (this.chunks.isEmpty()) {
      assert false;
      return TextLine.EMPTY;
    } else if (this.chunks.size() == 1) {
      return new CharSlice(this.chunks.getFirst(), this.offset + n, this.length - n);
    } else {
      ChunkedText res = new ChunkedText();
      ChunkCursor cursor = new ChunkCursor(this, null);
      cursor.skip(n);
      cursor.readInto(this.length - n, res);
      assert cursor.isExhausted();
      assert res.checkInvariants();
      assert this.checkInvariants();
      return res;
    }
  }

  @Override
  public TextBuffer subSequence(int start, int end) {
    assert this.checkInvariants();
    assert start >= ZERO && start <= end && end <= this.length;

    if (start == end) {
      return TextLine.EMPTY;
    } else if (this.chunks.isEmpty()) {
      assert false;
      return TextLine.EMPTY;
    } else if (this.chunks.size() != 1
        && this.chunks.getFirst().length < this.offset + end) {
      ChunkedText res = new ChunkedText();
      ChunkCursor cursor = new ChunkCursor(this, null);
      cursor.skip(start);
      cursor.readInto(end - start, res);
      assert res.checkInvariants();
      assert this.checkInvariants();
      return res;
    } else {
      return new CharSlice(this.chunks.getFirst(), this.offset + start, end - start);
    }
  }

  /**
   * Removes all content from this buffer and returns it as a new {@code ChunkedText}. After this
   * call, {@code this} is empty and the returned object holds the previously buffered content.
   *
   * @return a new {@code ChunkedText} containing the drained content
   */
  public TextBuffer drain() {
    assert this.checkInvariants();
    ChunkedText ct = new ChunkedText();
    ct.chunks = this.chunks;
    ct.offset = this.offset;
    ct.length = this.length;
    this.chunks = new LinkedList<>();
    this.offset = 0;
    this.length = 0;
    assert ct.checkInvariants();
    assert this.checkInvariants();
    return ct;
  }

  /**
   * Returns a {@link TextBuffer} holding the first {@code maxChars} characters and removes them
   * from this sequence.
   *
   * <p>If the first chunk contains at least {@code maxChars} characters after {@code offset}, a
   * view-only slice into that chunk is returned without any copy. Otherwise the characters are moved
   * into a new {@code ChunkedText}.
   *
   * @param maxChars number of characters to extract
   * @return a {@code TextBuffer} containing the extracted characters
   */
  public TextBuffer takeFirst(int maxChars) {
    assert this.checkInvariants();
    assert maxChars >= ZERO && maxChars <= this.length;

    if (maxChars == 0) {
      return TextLine.EMPTY;
    } else if (this.chunks.isEmpty()) {
      assert false;
      return TextLine.EMPTY;
    } else if (this.chunks.size() != 1
        && this.chunks.getFirst().length < this.offset + maxChars) {
      ChunkedText res = new ChunkedText();
      ChunkCursor cursor = new ChunkCursor(this, null);
      cursor.consumeInto(maxChars, res);
      assert res.checkInvariants();
      assert this.checkInvariants();
      return res;
    } else {
      CharSlice res = new CharSlice(this.chunks.getFirst(), this.offset, maxChars);
      this.offset += maxChars;
      this.length -= maxChars;
      if (this.length == 0 || this.offset == this.chunks.getFirst().length) {
        this.chunks.removeFirst();
        this.offset = 0;
      }

      assert this.checkInvariants();
      return res;
    }
  }

  /**
   * Discards the first {@code maxChars} characters from this sequence without materializing them.
   *
   * @param maxChars number of characters to discard from the front
   */
  public void dropFirst(int maxChars) {
    int[] trace = RuntimeHooks.getExecutionTrace();
    assert this.checkInvariants();
    assert maxChars >= ZERO && maxChars <= this.length;

    if (maxChars != 0) {
      if (this.chunks.isEmpty()) {
        assert false;
        return;
      }

      if (this.chunks.size() != 1
          && this.chunks.getFirst().length < this.offset + maxChars) {
        new ChunkCursor(this, null).consume(maxChars);
      } else {
        this.offset += maxChars;
        this.length -= maxChars;
        if (this.length == 0 || this.offset == this.chunks.getFirst().length) {
          this.chunks.removeFirst();
          this.offset = 0;
          if (trace != null) {
            new ChunkCursor(this, null).consume(maxChars);
          }
        }
      }
    }

    assert this.checkInvariants();
  }

  /**
   * Returns the index of the first occurrence of {@code str} within this sequence, or {@code -1}.
   *
   * @param str the string to search for; must not be {@code null}
   * @return start index of the first match, or {@code -1}
   */
  @Override
  public int indexOf(String str) {
    int[] trace = RuntimeHooks.getExecutionTrace();
    if (!str.isEmpty()) {
      if (this.length < str.length()) {
        return -1;
      } else if (this.chunks.size() == 1) {
        return CharSlice.indexOf(str, this.chunks.getFirst(), this.offset, this.length);
      } else {
        char[] firstChunk = this.chunks.getFirst();
        if (firstChunk.length - this.offset < str.length()) {
          return this.indexOfFrom(str, 0);
        } else {
          int i = CharSlice.indexOf(str, firstChunk, this.offset, firstChunk.length - this.offset);
          if (i != -1) {
            return i;
          } else {
            // First position whose match would reach past the first chunk
            i = firstChunk.length - this.offset - str.length() + 1;
            assert i >= 1;
            assert this.offset + i <= firstChunk.length;
            if (this.offset + i < firstChunk.length) {
              char c = firstChunk[this.offset + i];
              if (Character.isLowSurrogate(c)) {
                assert c != str.charAt(0);
                ++i;
              }

              if (trace == null) {
                return this.indexOfFrom(str, i);
              }
            }

            char previous = firstChunk[this.offset + i - 1];
            if (Character.isHighSurrogate(previous)) {
              --i;
            }

            return this.indexOfFrom(str, i);
          }
        }
      }
    } else {
      return 0;
    }
  }

  /**
   * Returns the index of the first occurrence of character {@code ch} at or after position {@code
   * from}, or {@code -1} if not found.
   *
   * @param ch the character to search for
   * @param from the starting position (inclusive); must be {@code >= 0}
   * @return the index of the first occurrence, or {@code -1}
   */
  @Override
  public int indexOf(char ch, int from) {
    int[] trace = RuntimeHooks.getExecutionTrace();
    if (from < ZERO) {
      throw new IllegalArgumentException(decrypt(-6723, 16381) + from);
    } else {
      int remaining = this.length - from;
      if (remaining <= ZERO) {
        return -1;
      } else {
        int pos = this.offset + from;
        char[] f;
        if (this.chunks.size() == 1) {
          f = this.chunks.get(0);

          while (remaining > ZERO) {
            if (ch == f[pos]) {
              return pos - this.offset;
            }

            ++pos;
            --remaining;
            if (trace != null) {
              break;
            }
          }

          if (trace == null) {
            return -1;
          }
        }

        int index = from;
        Iterator i = this.chunks.iterator();
        f = (char[]) i.next();

        // pos is a position inside f; move to the chunk that holds it
        while (pos >= f.length && i.hasNext()) {
          pos = pos - f.length;
          f = (char[]) i.next();
          if (trace != null) {
            break;
          }
        }

        while (remaining > ZERO) {
          if (ch == f[pos]) {
            return index;
          }

          ++pos;
          ++index;
          --remaining;
          if (pos == f.length && remaining > ZERO) {
            pos = 0;
            f = (char[]) i.next();
            if (trace != null) {
              break;
            }
          }
        }

        return -1;
      }
    }
  }

  /** Searches for {@code str} from position {@code skip}; the result is relative to this sequence. */
  private int indexOfFrom(String str, int skip) {
    int[] trace = RuntimeHooks.getExecutionTrace();
    if (skip == 0) {
      return this.flatten().indexOf(str);
    } else {
      if (logger.isWarnEnabled()) {
        if (str.equals(decrypt(-6734, -16603))) {
          logger.warn(decrypt(-6731, -21668));
          if (trace != null) {
            logger.warn(decrypt(-6736, -24904) + str + decrypt(-6721, -14691));
          }
        } else {
          logger.warn(decrypt(-6736, -24904) + str + decrypt(-6721, -14691));
        }
      }

      ChunkCursor cursor = new ChunkCursor(this, null);
      cursor.skip(skip);
      int res = cursor.readChars(this.length - skip).indexOf(str);
      return res == -1 ? -1 : res + skip;
    }
  }

  /** Returns whether this sequence starts with {@code s}. */
  @Override
  public boolean contains(String s) {
    int[] trace = RuntimeHooks.getExecutionTrace();
    int slen = s.length();
    if (slen == ZERO) {
      return true;
    } else if (this.length < slen) {
      return false;
    } else {
      if (this.chunks.size() != 1
          && this.chunks.getFirst().length < this.offset + slen) {
        return (new ChunkCursor(this, null)).readChars(slen).contentEquals(s);
      } else {
        char[] f = this.chunks.getFirst();
        int p = 0;

        while (p < slen) {
          if (f[this.offset + p] != s.charAt(p)) {
            return false;
          }

          ++p;
          if (trace != null) {
            break;
          }
        }

        return true;
      }
    }
  }

  @Override
  public Cursor cursorFor(char delimiter) {
    if (this.chunks.isEmpty()) {
      return new EmptyCursor(this);
    } else {
      return this.chunks.size() == 1 ? new DelimitedSegmentIterator(this, delimiter)
          : new Tokenizer(this, delimiter);
    }
  }

  /**
   * When there is a single chunk, drops it if it holds no characters, or copies its used range if
   * that range ends before the array does, so that further chunks can follow it.
   */
  private void compact() {
    int[] trace = RuntimeHooks.getExecutionTrace();
    assert this.checkInvariants();
    if (this.chunks.size() == 1) {
      if (this.length == 0) {
        this.chunks.removeFirst();
        this.offset = 0;
      }

      if (this.length != 0 || trace != null) {
        char[] c = this.chunks.getFirst();
        if (this.offset + this.length < c.length) {
          this.chunks.set(0, copyOfRange(c, this.offset, this.length));
          this.offset = 0;
        }
      }
    }

    assert this.checkInvariants();
  }

  /**
   * Ensures the first chunk starts at {@code offset == 0}, creating a new trimmed array if needed.
   * When it is the only chunk, it is also trimmed to end with this sequence, or dropped if empty.
   */
  private void trimFirstChunk() {
    int[] trace = RuntimeHooks.getExecutionTrace();
    assert this.checkInvariants();
    assert !this.chunks.isEmpty();

    char[] f = this.chunks.getFirst();
    boolean severalChunks = this.chunks.size() != 1;
    if (!severalChunks) {
      if (this.length == 0) {
        this.chunks.removeFirst();
        this.offset = 0;
      }

      if ((this.length != 0 || trace != null)
          && (this.offset > 0 || this.offset + this.length < f.length)) {
        this.chunks.set(0, copyOfRange(f, this.offset, this.length));
        this.offset = 0;
        severalChunks = trace != null;
      }
    }

    if (severalChunks) {
      assert this.length > ZERO;

      if (this.offset > 0 || this.offset + this.length < f.length) {
        this.chunks.set(0, copyOfRange(f, this.offset, f.length - this.offset));
        this.offset = 0;
      }
    }

    assert this.checkInvariants();
  }

  /** Copies {@code count} chars from {@code src} starting at {@code offset}. */
  private static char[] copyOfRange(char[] src, int offset, int count) {
    assert count > ZERO;
    char[] dst = new char[count];
    System.arraycopy(src, offset, dst, 0, count);
    return dst;
  }

  /** Always returns {@code false}; the call is reported when logging is active. */
  @Override
  public boolean contentEquals(String s) {
    if (logger.isActive()) {
      logger.report(decrypt(-6729, -30444), new Exception(decrypt(-6733, 2848)));
    }

    return false;
  }

  @Override
  public boolean equals(Object obj) {
    if (logger.isActive()) {
      logger.report(decrypt(-6729, -30444), new Exception(decrypt(-6733, 2848)));
    }

    if (obj == this) {
      return true;
    } else if (obj == null) {
      return false;
    } else if (!(obj instanceof ChunkedText)) {
      return false;
    } else {
      ChunkedText ct = (ChunkedText) obj;
      return this.flatten().equals(ct.flatten());
    }
  }

  @Override
  public String toString() {
    if (logger.isActive()) {
      logger.report(decrypt(-6732, -18898), new Exception(decrypt(-6722, -31171)));
    }

    return this.flatten().asString();
  }

  @Override
  public int hashCode() {
    if (logger.isActive()) {
      logger.report(decrypt(-6729, -30444), new Exception(decrypt(-6733, 2848)));
    }

    return this.flatten().asString().hashCode();
  }

  static LinkedList chunksOf(ChunkedText o) {
    return o.chunks;
  }

  static int offsetOf(ChunkedText o) {
    return o.offset;
  }

  static int lengthOf(ChunkedText o) {
    return o.length;
  }

  static boolean checkInvariantsOf(ChunkedText o) {
    return o.checkInvariants();
  }

  static boolean testNotLowSurrogate(char c) {
    return isNotLowSurrogate(c);
  }

  static int setOffset(ChunkedText o, int value) {
    return o.offset = value;
  }

  static int setLength(ChunkedText o, int value) {
    return o.length = value;
  }

  static void compactOf(ChunkedText o) {
    o.compact();
  }

  /** Decodes and caches the string table entry selected by {@code id}. */
  private static String decrypt(int id, int seed) {
    int index = (id ^ 0xffffe5b7) & 0xffff;
    if (decodedStrings[index] == null) {
      char[] chars = encodedStrings[index].toCharArray();
      int[] bases = {
        52, 230, 109, 200, 69, 164, 247, 74, 242, 117,
        81, 184, 90, 152, 122, 178, 119, 73, 155, 206,
        100, 141, 136, 214, 213, 43, 59, 251, 111, 160,
        114, 235, 127, 23, 126, 159, 47, 118, 7, 22,
        208, 212, 24, 80, 1, 204, 99, 3, 82, 124,
        88, 46, 125, 207, 13, 116, 179, 33, 248, 176,
        172, 123, 150, 193, 83, 148, 149, 163, 236, 233,
        8, 95, 218, 16, 186, 237, 39, 216, 137, 32,
        92, 196, 144, 192, 134, 140, 143, 67, 64, 17,
        174, 37, 252, 238, 18, 25, 31, 221, 113, 86,
        168, 21, 246, 224, 0, 147, 11, 71, 180, 98,
        115, 210, 40, 72, 190, 97, 4, 226, 70, 195,
        93, 145, 139, 156, 38, 191, 161, 217, 209, 154,
        36, 183, 254, 142, 232, 61, 26, 55, 35, 108,
        58, 169, 103, 20, 231, 129, 77, 84, 199, 167,
        241, 188, 228, 158, 244, 153, 10, 68, 53, 56,
        229, 75, 48, 181, 107, 185, 104, 132, 240, 85,
        225, 49, 219, 42, 166, 94, 34, 44, 182, 112,
        211, 165, 249, 171, 187, 157, 177, 62, 222, 239,
        146, 128, 253, 2, 151, 60, 130, 205, 203, 133,
        223, 79, 162, 105, 91, 170, 189, 220, 194, 45,
        197, 255, 110, 201, 106, 29, 121, 30, 65, 250,
        78, 135, 131, 15, 173, 234, 102, 76, 54, 96,
        215, 87, 245, 27, 9, 12, 63, 198, 175, 14,
        101, 19, 243, 66, 6, 5, 202, 120, 89, 51,
        50, 57, 138, 28, 227, 41
      };
      int base = bases[chars[0] & 0xff];
      int evenKey = (seed & 0xff) - base;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((seed & 0xffff) >>> 8) - base;
      if (oddKey < 0) {
        oddKey += 256;
      }

      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }

      decodedStrings[index] = new String(chars).intern();
    }

    return decodedStrings[index];
  }
}
