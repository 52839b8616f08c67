/*
 * Holds a byte sequence as a circular doubly linked ring of segment nodes. head is the most
 * recently linked node and head.next is the oldest, so reads walk forward from firstNode() and
 * appends go in after head. The length and count fields cache the total bytes and the node count.
 * Every mutating path adjusts them together with link and unlink, and checkInvariants verifies
 * them under assertions. Small appends are packed into growable segments of chunkSize capacity,
 * and once count reaches a limit the whole content is flattened into one array. takeFirst,
 * discardFirst, consolidate, toBytes and writeTo consume nodes, while toByteArray and
 * copyTo(byte[], int) copy without removing anything.
 */
package com.soldanor.buffer2;

import com.soldanor.buffer.ChunkedText;

import java.nio.charset.CharacterCodingException;

public final class ByteRope implements ByteSequence {
  
  /**
   * Starting capacity of the growable segments that add creates; any append of at most half this
   * size is copied into such a segment rather than linked.
   */
  private static final int DEFAULT_CHUNK_SIZE = 50;
  
  /**
   * When add starts with this many nodes or more, the whole rope is flattened into a single array
   * segment before the new data is handled.
   */
  private static final int MAX_SEGMENTS_BEFORE_COMPACT = 10;
  
  static final int MAX_BUFFER_SIZE = 1000;

  /**
   * Newest node of the ring, or null exactly when the rope is empty; firstNode() is head.next.
   */
  private SegmentNode head = null;
  /**
   * Cached sum of all segment lengths; code that shrinks a still-linked segment must subtract from
   * it by hand.
   */
  private int length = 0;
  private int count = 0;
  /**
   * Only ever raised, by the compaction step in add.
   */
  private int chunkSize = DEFAULT_CHUNK_SIZE;
  
  /**
   * Splices the new node between head and head.next, so it becomes head while the oldest node
   * stays first. For example, with ring A(first)..B(head), linking C gives B -> C -> A and head =
   * C. A lone node points to itself both ways.
   */
  private void linkLast(Segment s) {
    assert checkInvariants();
    SegmentNode newNode = new SegmentNode(s);
    if (head == null) {
      newNode.next = newNode;
      newNode.prev = newNode;
    } else {
      newNode.prev = head;
      newNode.next = head.next;
      newNode.next.prev = newNode;
      head.next = newNode;
    }
    head = newNode;
    length += s.length();
    count++;
    assert checkInvariants();
  }
  
  /**
   * Subtracts n's current segment length, so the segment must not have changed since it was
   * counted. If n was head, head moves back to n.prev, or becomes null when n was the only node.
   */
  private void unlink(SegmentNode n) {
    assert checkInvariants();
    assert contains(n);
    length -= n.s.length();
    count--;
    if (head == n) {
      if (n.prev == n) {
        assert length == 0;
        assert count == 0;
        head = null;
      } else {
        head = n.prev;
      }
    } else {
      assert head != null;
    }
    // The unlinked node keeps its own next and prev. drainFrom, copyTo(String) and discardFirst
    // rely on this to step with x = x.next after unlinking x. For a lone node these two lines only
    // reassign its self links.
    n.prev.next = n.next;
    n.next.prev = n.prev;
    assert checkInvariants();
  }
  
  /**
   * Relinks a node that already points to itself into an empty rope; writeTo uses it to put back
   * the last node when bytes were left over.
   */
  private void linkFirst(SegmentNode n) {
    assert checkInvariants();
    assert head == null;
    assert n.next == n;
    assert n.prev == n;
    head = n;
    length += n.s.length();
    count++;
    assert checkInvariants();
  }
  
  /**
   * Linear walk backwards from head via prev; called only from assertions.
   */
  private boolean contains(SegmentNode n) {
    if (head == null) {
      return false;
    }
    if (head == n) {
      return true;
    }
    SegmentNode x = head.prev;
    while (x != head) {
      if (x == n) {
        return true;
      }
      x = x.prev;
    }
    return false;
  }
  
  private SegmentNode firstNode() {
    return head == null ? null : head.next;
  }
  
  /**
   * Walks exactly count nodes backwards from head. It checks both link directions, that no segment
   * is empty, that the lengths add up to the cached length, and that the walk lands back on head.
   * It returns true so it can sit inside assert; its inner asserts only run when assertions are
   * enabled, even in the bare call from reset.
   */
  private boolean checkInvariants() {
    if (head != null) {
      assert length > 0;
      assert count > 0;
      int totLength = 0;
      SegmentNode x = head;
      for (int i = 0; i < count; i++) {
        assert x != null;
        assert i == 0 || x != head;
        assert x.prev.next == x;
        assert x.next.prev == x;
        assert !x.s.isEmpty();
        totLength += x.s.length();
        x = x.prev;
      }
      assert x == head;
      assert totLength == length;
    } else {
      assert length == 0;
      assert count == 0;
    }
    return true;
  }
  
  /**
   * Calls reset on every segment, walking backwards from head; the cached length and count are not
   * touched here.
   */
  @Override
  public void reset() {
    checkInvariants();
    if (head != null) {
      SegmentNode x = head;
      do {
        x.s.reset();
        x = x.prev;
      } while (x != head);
    }
  }
  
  public ByteRope() {
    assert checkInvariants();
  }
  
  /**
   * A false result from add means the bytes were copied elsewhere, so s must now be empty; a true
   * result means s itself was linked into the ring.
   */
  public void append(ArraySegment s) {
    boolean appended = add(s, true);
    assert appended || s.isEmpty();
  }
  
  /**
   * Returns true only when s itself becomes a node of the ring. Otherwise it returns false: its
   * bytes were copied into another segment, or s was empty.
   */
  private boolean add(Segment s, boolean selfCopy) {
    assert checkInvariants();
    
    if (count >= MAX_SEGMENTS_BEFORE_COMPACT) {
      // copyTo drains every node into one new array and leaves the rope empty, so the array can be
      // relinked as the only node. chunkSize then becomes the larger of the array length and
      // double the old value. With chunkSize 50, 300 bytes gives 300 and 80 bytes gives 100.
      byte[] arr = copyTo(decodeString(22484, 2225));
      assert isEmpty();
      linkLast(new ArraySegment(arr));
      chunkSize = arr.length > chunkSize * 2 ? arr.length : chunkSize * 2;
    }
    
    // Runs after compaction, so even an empty append can trigger a flatten.
    if (s.isEmpty()) {
      assert checkInvariants();
      return false;
    }
    
    // Attempt to append to head
    if (head != null && head.s instanceof GrowableSegment) {
      GrowableSegment h = (GrowableSegment) head.s;
      // Only a complete fit is taken here. length is raised before append because append drains s,
      // leaving s.length() zero afterwards.
      if (h.remaining() >= s.length()) {
        length += s.length();
        h.append(s);
        assert s.isEmpty();
        assert checkInvariants();
        return false;
      }
    }
    
    // Create head
    if (s.length() <= chunkSize / 2) {
      // With chunkSize 50, a 25-byte s is copied into a fresh 50-byte growable segment that later
      // small appends can fill, while a 26-byte s goes on to be linked.
      GrowableSegment h = new GrowableSegment(chunkSize);
      h.append(s);
      assert s.isEmpty();
      linkLast(h);
      assert checkInvariants();
      return false;
    }
    
    // Link s
    if (s instanceof ArraySegment || selfCopy) {
      linkLast(s);
      assert checkInvariants();
      return true;
    }
    
    byte[] arr = s.toBytes();
    linkLast(new ArraySegment(arr));
    assert s.isEmpty();
    assert checkInvariants();
    return false;
  }
  
  /**
   * Moves every node of r to the end of this rope, oldest first. Each node is unlinked from r
   * before add, because add either links the segment here or drains it into this rope's head.
   */
  public void drainFrom(ByteRope r) {
    assert checkInvariants();
    assert r.checkInvariants();
    int targetLength = length + r.length();
    
    SegmentNode x = r.firstNode();
    while (!r.isEmpty()) {
      r.unlink(x);
      add(x.s, true);
      x = x.next;
    }
    
    assert length == targetLength;
    assert r.isEmpty();
    assert checkInvariants();
    assert r.checkInvariants();
  }
  
  @Override
  public int length() {
    return length;
  }
  
  @Override
  public boolean isEmpty() {
    return length == 0;
  }
  
  /**
   * Destructive counterpart of toByteArray: the rope is empty afterwards.
   */
  @Override
  public byte[] toBytes() {
    return copyTo(decodeString(22485, 5112));
  }
  
  /**
   * Copies each segment's window (array from offset, length bytes) in order, then unlinks that
   * node, so every node is consumed and the rope ends empty.
   */
  private byte[] copyTo(String s) {
    assert checkInvariants();
    byte[] arr = new byte[length];
    int targetLength = length;
    int off = 0;
    SegmentNode x = firstNode();
    while (!isEmpty()) {
      System.arraycopy(x.s.array, x.s.offset, arr, off, x.s.length());
      off += x.s.length();
      unlink(x);
      x = x.next;
    }
    assert off == targetLength;
    assert checkInvariants();
    return arr;
  }
  
  @Override
  public byte[] toByteArray() {
    // Leaves the ring unchanged; the loop stops when it wraps back to the first node.
    assert checkInvariants();
    byte[] arr = new byte[length];
    int targetLength = length;
    int off = 0;
    SegmentNode x = firstNode();
    if (x != null) {
      do {
        System.arraycopy(x.s.array, x.s.offset, arr, off, x.s.length());
        off += x.s.length();
        x = x.next;
      } while (x != firstNode());
    }
    assert off == targetLength;
    assert checkInvariants();
    return arr;
  }
  
  @Override
  public Segment consolidate(int length) {
    assert checkInvariants();
    SegmentNode x = firstNode();
    
    // No segments
    if (x == null) {
      return ArraySegment.EMPTY;
    }
    
    // One segment (head)
    if (x == head) {
      return x.s;
    }
    
    // First segment is long enough
    if (x.s.length() >= length) {
      return x.s;
    }
    
    // Multiple segments
    GrowableSegment g = new GrowableSegment(length);
    g.append(x.s);
    assert x.s.isEmpty();
    x.s = g;
    
    SegmentNode y = x.next;
    while (y != x) {
      // Use the whole segment and go on
      if (y.s.length() <= g.remaining()) {
        unlink(y);
        assert !isEmpty();
        // unlink subtracted y's whole length, but the bytes append moves into g still belong to
        // the rope through x, so they are added back. A 10-byte y gives -10 then +10.
        this.length += g.append(y.s);
        assert y.s.isEmpty();
        y = y.next;
        continue;
      }
      // Use portion of segment
      g.append(y.s);
      break;
    }
    
    // Reaching x again means every other node was merged, so x is the only node and therefore
    // head.
    if (y == x) {
      assert y.next == y;
      assert y.prev == y;
      assert head == y;
    } else {
      assert head != null;
    }
    
    assert checkInvariants();
    return g;
  }
  
  @Override
  public ByteSequence takeFirst(int n) {
    assert checkInvariants();
    assert n <= length;
    int targetLength = length - n;
    int origN = n;
    
    ByteSequence s = null;
    SegmentNode x = firstNode();
    if (x != null) {
      // Need to produce a ByteRope
      if (x.s.length() < n) {
        ByteRope r = new ByteRope();
        while (!isEmpty()) {
          // Use x.s completely
          if (x.s.length() <= n) {
            // The length is read before unlink and add, because add may drain x.s into r's head
            // segment.
            int xSLength = x.s.length();
            unlink(x);
            r.add(x.s, true);
            n -= xSLength;
            x = x.next;
            continue;
          }
          
          // Use part of x.s: this is the last iteration
          ArraySegment xFirst = (ArraySegment) x.s.takeFirst(n);
          length -= n;
          r.append(xFirst);
          n = 0;
          break;
        }
        
        s = r;
      } else {
        // n <= x.s.length()
        // May need to split x.s
        if (x.s.length() == n) {
          unlink(x);
          s = x.s.takeFirst(n);
        } else {
          s = x.s.takeFirst(n);
          length -= n;
        }
        n = 0;
      }
      
      assert s.length() == origN;
    }
    assert n == 0;
    assert length == targetLength;
    assert checkInvariants();
    return s;
  }
  
  @Override
  public void discardFirst(int n) {
    assert checkInvariants();
    assert n <= length;
    int targetLength = length - n;
    
    SegmentNode x = firstNode();
    while (!isEmpty()) {
      // Unlink and go forward
      if (x.s.length() <= n) {
        unlink(x);
        // The segment is unchanged by unlink, so its length is still the amount just removed from
        // the rope.
        n -= x.s.length();
        x = x.next;
        continue;
      }
      
      // n < x.s.length() and it is the last iteration
      x.s.discardFirst(n);
      length -= n;
      n = 0;
      break;
    }
    
    assert n == 0;
    assert length == targetLength;
    assert checkInvariants();
  }
  
  @Override
  public void copyTo(byte[] buf, int off) {
    assert checkInvariants();
    SegmentNode x = firstNode();
    if (x != null) {
      do {
        x.s.copyTo(buf, off);
        off += x.s.length();
        x = x.next;
      } while (x != firstNode());
    }
    assert checkInvariants();
  }
  
  @Override
  public void writeTo(ChunkedText t, boolean greedy) throws CharacterCodingException {
    assert checkInvariants();
    
    SegmentNode x = firstNode();
    if (x != null) {
      // The pooled buffer is cleared in the finally block, so each call starts with it empty.
      GrowableSegment b = POOL.get();
      assert b.isEmpty();
      
      try {
        while (x != head) {
          unlink(x);
          assert !isEmpty();
          writeSegment(x, t, b, false);
          assert x.s.isEmpty();
          x = x.next;
        }
        assert x == head;
        assert count == 1;
        
        // Last segment (and buffer)
        int xLength = x.s.length();
        unlink(x);
        writeSegment(x, t, b, greedy);
        assert x.s.isEmpty();
        
        if (!b.isEmpty()) {
          b.writeTo(t, greedy);
          if (!b.isEmpty()) {
            assert !greedy;
            // Give the unwritten bytes back to x.s
            if (b.length() <= xLength) {
              // Moving offset back by b.length() makes x.s cover again the bytes just before its
              // current offset. b.length() is at most the xLength bytes it held before writing; b
              // is then cleared and x relinked as the only node.
              x.s.offset = x.s.offset - b.length();
              b.clear();
              linkFirst(x);
            } else {
              // Move the unwritten bytes into x.s
              if (x.s instanceof GrowableSegment) {
                ((GrowableSegment) x.s).append(b);
                linkFirst(x);
              }
            }
          }
        }
        
        if (!b.isEmpty()) {
          // Whatever is still in b is copied into a new segment, since selfCopy false keeps the
          // pooled buffer out of the ring.
          boolean linked = add(b, false);
          assert !linked;
        }
        assert b.isEmpty();
      } finally {
        b.clear();
      }
    }
    
    assert checkInvariants();
  }
  
  /**
   * Moves the bytes of x.s towards t and uses b to batch small pieces, keeping at least
   * COMPACT_THRESHOLD bytes of b free between writes. The caller unlinks x first and expects x.s
   * to be empty on return.
   */
  private void writeSegment(SegmentNode x, ChunkedText t, GrowableSegment b, boolean greedy) throws CharacterCodingException {
    assert checkInvariants();
    // Free space that b keeps between writes
    final int COMPACT_THRESHOLD = 20;
    assert b.remaining() >= COMPACT_THRESHOLD;
    
    // If b already holds bytes, it is topped up from x.s first. If that leaves too little free
    // space, b is flushed without greed.
    if (!b.isEmpty()) {
      int appended = b.append(x.s);
      assert x.s.isEmpty() || appended >= COMPACT_THRESHOLD;
      
      if (b.remaining() < COMPACT_THRESHOLD) {
        b.writeTo(t, false);
        assert b.remaining() >= COMPACT_THRESHOLD;
        if (!b.isEmpty()) {
          assert b.length() <= COMPACT_THRESHOLD;
          if (!x.s.isEmpty()) {
            assert appended >= COMPACT_THRESHOLD;
            // Give the unwritten bytes back to x.s
            x.s.offset = x.s.offset - b.length();
            b.clear();
          }
        }
      }
    }
    
    assert b.remaining() >= COMPACT_THRESHOLD;
    if (!x.s.isEmpty()) {
      // With nothing buffered and greed requested, x.s is written straight to t.
      if (b.isEmpty() && greedy) {
        x.s.writeTo(t, true);
        assert x.s.isEmpty();
      } else {
        // A segment that fits while leaving the threshold spare is only buffered. With 100 bytes
        // free and a threshold of 20, anything under 80 bytes is buffered. A larger one is written
        // directly and its unwritten tail is buffered.
        if (x.s.length() < b.remaining() - COMPACT_THRESHOLD) {
          b.append(x.s);
          assert x.s.isEmpty();
        } else {
          assert b.isEmpty();
          x.s.writeTo(t, false);
          b.append(x.s);
          assert x.s.isEmpty();
        }
        assert b.remaining() >= COMPACT_THRESHOLD;
      }
    }
    
    assert checkInvariants();
  }
  
  // Per-thread scratch buffer used by writeTo
  private static ThreadLocal<GrowableSegment> POOL = new SegmentPool();
  
  /**
   * Filled once by the static block; decodeString reads entries by slot.
   */
  private static final String[] ENCODED_STRINGS;
  /**
   * Lazily filled cache with one slot per encoded entry.
   */
  private static final String[] DECODED_STRINGS = new String[] { null, null };
  

  /**
   * The code argument is XORed with a constant and masked to 16 bits to pick the slot, and a
   * decoded result is cached there. On first use, the low byte of the entry's first char picks a
   * seed. Two running keys, made from the low and high bytes of offset0 minus that seed, are XORed
   * into the even and odd positions respectively.
   */
  private static String decodeString(int code, int offset0) {
    int idx = code;
    idx = (idx ^ 22485) & 0xFFFF;
    if (DECODED_STRINGS[idx] == null) {
      char[] str = ENCODED_STRINGS[idx].toCharArray();
      int seed;
      // Low bytes above 254 fall to the default branch.
      switch (str[0] & 0xFF) {
      case 0: seed = 26; break;
      case 1: seed = 159; break;
      case 2: seed = 73; break;
      case 3: seed = 109; break;
      case 4: seed = 214; break;
      case 5: seed = 208; break;
      case 6: seed = 64; break;
      case 7: seed = 0; break;
      case 8: seed = 128; break;
      case 9: seed = 132; break;
      case 10: seed = 184; break;
      case 11: seed = 200; break;
      case 12: seed = 83; break;
      case 13: seed = 107; break;
      case 14: seed = 237; break;
      case 15: seed = 163; break;
      case 16: seed = 232; break;
      case 17: seed = 125; break;
      case 18: seed = 91; break;
      case 19: seed = 63; break;
      case 20: seed = 226; break;
      case 21: seed = 59; break;
      case 22: seed = 117; break;
      case 23: seed = 180; break;
      case 24: seed = 55; break;
      case 25: seed = 244; break;
      case 26: seed = 227; break;
      case 27: seed = 228; break;
      case 28: seed = 58; break;
      case 29: seed = 34; break;
      case 30: seed = 6; break;
      case 31: seed = 22; break;
      case 32: seed = 134; break;
      case 33: seed = 199; break;
      case 34: seed = 42; break;
      case 35: seed = 156; break;
      case 36: seed = 5; break;
      case 37: seed = 146; break;
      case 38: seed = 253; break;
      case 39: seed = 230; break;
      case 40: seed = 1; break;
      case 41: seed = 202; break;
      case 42: seed = 255; break;
      case 43: seed = 81; break;
      case 44: seed = 145; break;
      case 45: seed = 224; break;
      case 46: seed = 197; break;
      case 47: seed = 17; break;
      case 48: seed = 44; break;
      case 49: seed = 74; break;
      case 50: seed = 190; break;
      case 51: seed = 252; break;
      case 52: seed = 88; break;
      case 53: seed = 14; break;
      case 54: seed = 92; break;
      case 55: seed = 148; break;
      case 56: seed = 235; break;
      case 57: seed = 243; break;
      case 58: seed = 174; break;
      case 59: seed = 211; break;
      case 60: seed = 51; break;
      case 61: seed = 155; break;
      case 62: seed = 203; break;
      case 63: seed = 164; break;
      case 64: seed = 110; break;
      case 65: seed = 28; break;
      case 66: seed = 207; break;
      case 67: seed = 11; break;
      case 68: seed = 19; break;
      case 69: seed = 215; break;
      case 70: seed = 15; break;
      case 71: seed = 113; break;
      case 72: seed = 198; break;
      case 73: seed = 7; break;
      case 74: seed = 205; break;
      case 75: seed = 43; break;
      case 76: seed = 149; break;
      case 77: seed = 170; break;
      case 78: seed = 65; break;
      case 79: seed = 143; break;
      case 80: seed = 95; break;
      case 81: seed = 93; break;
      case 82: seed = 246; break;
      case 83: seed = 48; break;
      case 84: seed = 21; break;
      case 85: seed = 123; break;
      case 86: seed = 165; break;
      case 87: seed = 9; break;
      case 88: seed = 105; break;
      case 89: seed = 121; break;
      case 90: seed = 27; break;
      case 91: seed = 234; break;
      case 92: seed = 86; break;
      case 93: seed = 32; break;
      case 94: seed = 79; break;
      case 95: seed = 98; break;
      case 96: seed = 4; break;
      case 97: seed = 147; break;
      case 98: seed = 225; break;
      case 99: seed = 194; break;
      case 100: seed = 13; break;
      case 101: seed = 223; break;
      case 102: seed = 166; break;
      case 103: seed = 177; break;
      case 104: seed = 241; break;
      case 105: seed = 112; break;
      case 106: seed = 238; break;
      case 107: seed = 97; break;
      case 108: seed = 144; break;
      case 109: seed = 171; break;
      case 110: seed = 82; break;
      case 111: seed = 186; break;
      case 112: seed = 136; break;
      case 113: seed = 233; break;
      case 114: seed = 76; break;
      case 115: seed = 69; break;
      case 116: seed = 168; break;
      case 117: seed = 114; break;
      case 118: seed = 108; break;
      case 119: seed = 124; break;
      case 120: seed = 218; break;
      case 121: seed = 217; break;
      case 122: seed = 206; break;
      case 123: seed = 20; break;
      case 124: seed = 138; break;
      case 125: seed = 222; break;
      case 126: seed = 122; break;
      case 127: seed = 239; break;
      case 128: seed = 137; break;
      case 129: seed = 157; break;
      case 130: seed = 191; break;
      case 131: seed = 77; break;
      case 132: seed = 56; break;
      case 133: seed = 84; break;
      case 134: seed = 127; break;
      case 135: seed = 103; break;
      case 136: seed = 221; break;
      case 137: seed = 135; break;
      case 138: seed = 150; break;
      case 139: seed = 131; break;
      case 140: seed = 176; break;
      case 141: seed = 90; break;
      case 142: seed = 66; break;
      case 143: seed = 52; break;
      case 144: seed = 36; break;
      case 145: seed = 229; break;
      case 146: seed = 12; break;
      case 147: seed = 61; break;
      case 148: seed = 192; break;
      case 149: seed = 160; break;
      case 150: seed = 236; break;
      case 151: seed = 204; break;
      case 152: seed = 25; break;
      case 153: seed = 104; break;
      case 154: seed = 201; break;
      case 155: seed = 54; break;
      case 156: seed = 120; break;
      case 157: seed = 71; break;
      case 158: seed = 2; break;
      case 159: seed = 141; break;
      case 160: seed = 126; break;
      case 161: seed = 158; break;
      case 162: seed = 240; break;
      case 163: seed = 173; break;
      case 164: seed = 216; break;
      case 165: seed = 49; break;
      case 166: seed = 115; break;
      case 167: seed = 195; break;
      case 168: seed = 140; break;
      case 169: seed = 23; break;
      case 170: seed = 152; break;
      case 171: seed = 245; break;
      case 172: seed = 35; break;
      case 173: seed = 172; break;
      case 174: seed = 153; break;
      case 175: seed = 242; break;
      case 176: seed = 154; break;
      case 177: seed = 10; break;
      case 178: seed = 111; break;
      case 179: seed = 96; break;
      case 180: seed = 167; break;
      case 181: seed = 178; break;
      case 182: seed = 37; break;
      case 183: seed = 185; break;
      case 184: seed = 183; break;
      case 185: seed = 53; break;
      case 186: seed = 248; break;
      case 187: seed = 78; break;
      case 188: seed = 46; break;
      case 189: seed = 179; break;
      case 190: seed = 116; break;
      case 191: seed = 68; break;
      case 192: seed = 80; break;
      case 193: seed = 182; break;
      case 194: seed = 87; break;
      case 195: seed = 212; break;
      case 196: seed = 219; break;
      case 197: seed = 24; break;
      case 198: seed = 142; break;
      case 199: seed = 18; break;
      case 200: seed = 31; break;
      case 201: seed = 62; break;
      case 202: seed = 129; break;
      case 203: seed = 247; break;
      case 204: seed = 139; break;
      case 205: seed = 188; break;
      case 206: seed = 85; break;
      case 207: seed = 196; break;
      case 208: seed = 249; break;
      case 209: seed = 89; break;
      case 210: seed = 213; break;
      case 211: seed = 8; break;
      case 212: seed = 101; break;
      case 213: seed = 254; break;
      case 214: seed = 193; break;
      case 215: seed = 41; break;
      case 216: seed = 33; break;
      case 217: seed = 130; break;
      case 218: seed = 133; break;
      case 219: seed = 67; break;
      case 220: seed = 16; break;
      case 221: seed = 47; break;
      case 222: seed = 187; break;
      case 223: seed = 60; break;
      case 224: seed = 102; break;
      case 225: seed = 220; break;
      case 226: seed = 29; break;
      case 227: seed = 57; break;
      case 228: seed = 210; break;
      case 229: seed = 75; break;
      case 230: seed = 162; break;
      case 231: seed = 45; break;
      case 232: seed = 99; break;
      case 233: seed = 38; break;
      case 234: seed = 118; break;
      case 235: seed = 106; break;
      case 236: seed = 119; break;
      case 237: seed = 94; break;
      case 238: seed = 175; break;
      case 239: seed = 3; break;
      case 240: seed = 161; break;
      case 241: seed = 30; break;
      case 242: seed = 209; break;
      case 243: seed = 40; break;
      case 244: seed = 39; break;
      case 245: seed = 189; break;
      case 246: seed = 100; break;
      case 247: seed = 181; break;
      case 248: seed = 151; break;
      case 249: seed = 169; break;
      case 250: seed = 50; break;
      case 251: seed = 70; break;
      case 252: seed = 250; break;
      case 253: seed = 231; break;
      case 254: seed = 72; break;
      default: seed = 251;
      }
      // Both keys are wrapped back into 0..255 after subtracting the seed.
      int offset2 = (offset0 & 0xFF) - seed;
      if (offset2 < 0) offset2 += 256;
      int offset3 = ((offset0 & 0xFFFF) >>> 8) - seed;
      if (offset3 < 0) offset3 += 256;
      for (int i = 0; i < str.length; i++) {
        if (i % 2 == 0) {
          str[i] ^= offset2;
          // Each key is rotated right by three bits within a byte and mixed with the char just
          // produced, so every key depends on the output before it.
          offset2 = (((offset2 >>> 3) | (offset2 << 5)) ^ str[i]) & 0xFF;
        } else {
          str[i] ^= offset3;
          offset3 = (((offset3 >>> 3) | (offset3 << 5)) ^ str[i]) & 0xFF;
        }
      }
      // The result is interned and cached, so later calls return the same instance without
      // decoding again.
      String decoded = new String(str).intern();
      DECODED_STRINGS[idx] = decoded;
    }
    return DECODED_STRINGS[idx];
  }
  
  static {
    // Splits a packed string into parts. The first part is three chars long, and each later part
    // is preceded by one char holding its length. Every char of a part is XORed with 8 ^ key, the
    // key cycling through seven values by position within the part, and the results are stored in
    // order.
    String[] primaryStrings = new String[2];
    int count = 0;
    String secondaryStrings0 = "";
    int secondaryLength = secondaryStrings0.length();
    int remainingLength = 3;
    int element0At0 = -1;
    while (true) {
      // Starting at -1 and incrementing at the top of each pass makes the first part start at 0.
      // Later passes skip the length char that the previous pass landed on.
      element0At0++;
      char[] chars = secondaryStrings0.substring(element0At0, element0At0 + remainingLength).toCharArray();
      int idx = 0;
      do {
        int key;
        switch (idx % 7) {
        case 0: key = 0x4B; break;
        case 1: key = 0x4B; break;
        case 2: key = 0x38; break;
        case 3: key = 0x79; break;
        case 4: key = 0x1C; break;
        case 5: key = 0x72; break;
        default: key = 0x32;
        }
        chars[idx] ^= 8 ^ key;
        idx++;
      } while (idx < chars.length);
      String s2 = new String(chars).intern();
      primaryStrings[count++] = s2;
      // Each following part is preceded by its length
      if ((element0At0 += remainingLength) < secondaryLength) {
        remainingLength = secondaryStrings0.charAt(element0At0);
        continue;
      }
      break;
    }
    // The array has room for two parts.
    ENCODED_STRINGS = primaryStrings;
  }
  
}
