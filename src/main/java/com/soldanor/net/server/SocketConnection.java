package com.soldanor.net.server;

import com.soldanor.init.GuardUtil;
import com.soldanor.init.LogLevel;
import com.soldanor.net.server.tls.ReadDataResult;
import com.soldanor.net.server.tls.ReadResult;
import com.soldanor.net.server.tls.ReadState;
import com.soldanor.net.server.tls.ResultFactory;
import com.soldanor.net.server.tls.WriteResult;
import com.soldanor.net.nio.ByteCounter;
import com.soldanor.util.ProtocolException;
import com.soldanor.init.Logger;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.DatatypeConverter;

/******************************************************************************
 * A Connection associated with an actual SocketChannel.
 */
public class SocketConnection implements Channel {

  /** Logger used when closing the connection. */
  protected static final Logger log;

  /** Second logger of the connection. */
  protected static final Logger secondaryLog;

  /** Event log for socket errors. */
  private static final Logger eventLog;

  /** Encoded string table. */
  private static final String[] encodedStrings;

  /** Decoded strings, filled on first use. */
  private static final String[] decodedStrings;

  static {
    // unpack the encoded string table: two segments, each made of
    // length-prefixed chunks xored with a per-segment key
    String[] table = new String[18];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 'I';
    int offset = -1;
    int key = 126;
    boolean lastSegment = false;
    while (true) {
      offset++;
      String chunk = packed.substring(offset, offset + chunkLength);
      char[] chars = chunk.toCharArray();
      int pos = 0;
      do {
        int salt;
        switch (pos % 7) {
        case 0:
          salt = 122;
          break;
        case 1:
          salt = 61;
          break;
        case 2:
          salt = 53;
          break;
        case 3:
          salt = 58;
          break;
        case 4:
          salt = 64;
          break;
        case 5:
          salt = 106;
          break;
        default:
          salt = 72;
          break;
        }
        chars[pos] = (char) (chars[pos] ^ (key ^ salt));
        pos++;
      } while (pos < chars.length);
      table[count++] = new String(chars).intern();
      if ((offset += chunkLength) < packedLength) {
        chunkLength = packed.charAt(offset);
        continue;
      }
      if (lastSegment)
        break;
      packed = "";
      packedLength = packed.length();
      chunkLength = '\u000f';
      offset = -1;
      key = 32;
      lastSegment = true;
    }
    encodedStrings = table;
    decodedStrings = new String[18];

    log = Logger.getLogger(decodeString(-13162, -19313));
    secondaryLog = Logger.getLogger(decodeString(-13158, 10557));
    eventLog = Logger.create(decodeString(-13167, -26621), decodeString(-13174, 940), decodeString(-13168, 15638));
  }

  /** The channel leading to the (TCP) connection. */
  private final SocketChannel channel; 

  /** incoming data buffer. */
  private PooledBuffer inBuffer = null;

  /** outgoing data buffer. */
  private PooledBuffer outBuffer = null;

  /** Whether the connection has failed or has been closed. */
  protected volatile boolean failed = false;

  /** Whether writing has failed or the connection has been closed. */
  protected volatile boolean writeFailed = false;

  /** Last error occurred at connection level. */
  protected volatile ChannelError lastError;

  /** Whether incoming data are discarded after an input overflow. */
  private volatile boolean discarding = false;

  /** Number of bytes written. */
  private int sentCount = 0;

  
  /******************************************************************************
   * Constructor
   */
  public SocketConnection(SocketChannel channel, PooledBuffer readBuffer) {
    this.channel = channel;
    this.inBuffer = readBuffer;
  }

  /******************************************************************************
   * Accessor for the channel leading to the HTTP connection. 
   */
  public SocketChannel getChannel() {
    return channel;
  }

  /******************************************************************************
   * Accessor for the Socket associated with the HTTP connection. 
   */
  public Socket getSocket() {
    return channel.socket();
  }

  /******************************************************************************
   * Whether the connection is encrypted.
   */
  public boolean isEncrypted() {
    return false;
  }
  
  /**
   * Whether the connection must end, either for a failure or for discarded input.
   */
  public boolean isBlocked() {
    return (failed || discarding);
  }

  /******************************************************************************
   * Get the error that caused connection to be closed.  
   */
  public ChannelError getError() {
    return lastError;
  }

  public int getSentCount() {
    return sentCount;
  }

  public String describe() {
    return String.valueOf(channel.socket());
  }

  public boolean isTraceEnabled() {
    return log.isTraceEnabled();
  }

  /*************************************************************************************************
   * Resets the output buffer before it is filled again.
   */
  public void abortWrite() {
    synchronized (this) {
      assert outBuffer.isOwned();
      outBuffer.buffer().clear();
      outBuffer.buffer().flip();
    }
  }

  
  /******************************************************************************
   * Frees incoming byte buffers.
   * @param keep if not set, a buffer still holding data is kept.
   * @param force currently ignored.
   * @return whether the buffer was released or still holds data
   */
  public boolean releaseBuffers(boolean keep, boolean force) {
    synchronized (this) {
      return releaseBuffersLocked(keep, force);
    }
  }

  /******************************************************************************
   * Frees incoming byte buffers.
   * @param keep if not set, a buffer still holding data is kept.
   * @param force currently ignored.
   * @return whether the buffer was released or still holds data
   */
  private boolean releaseBuffersLocked(boolean keep, boolean force) {
    if (inBuffer == null)
      return false;
    if (inBuffer.isReleased())
      return false;

    if (inBuffer.isOwned()) {
      inBuffer.markForRelease();
      eventLog.report(decodeString(-13153, -25203));
      return false;
    }

    if (!keep) {
      if (inBuffer.buffer().hasRemaining()) {
        return true;
      }
      inBuffer.reset();
    }

    inBuffer.release();

    if (!ConnectionConfig.current.retainBuffers)
      inBuffer = null;

    return true;
  }

  /******************************************************************************
   * Frees output byte buffer.
   * @param force whether to release the buffer without resetting it first.
   * @return whether the buffer was released
   */
  public boolean releaseOutput(boolean force) {
    synchronized (this) {
      return releaseOutputLocked(force);
    }
  }

  /******************************************************************************
   * Frees output byte buffer.
   * @param force whether to release the buffer without resetting it first.
   * @return whether the buffer was released
   */
  private boolean releaseOutputLocked(boolean force) {
    if (outBuffer == null)
      return false;
    if (outBuffer.isReleased())
      return false;

    if (outBuffer.isOwned()) {
      outBuffer.markForRelease();
      eventLog.report(decodeString(-13164, -16706));
      return false;
    }

    if (!force)
      outBuffer.reset();

    outBuffer.release();
    
    if (!ConnectionConfig.current.retainBuffers)
      outBuffer = null;
    
    return true;
  }

  /******************************************************************************
   * Frees the output buffer, if requested.
   */
  public void releaseOutputIfRequested(boolean releaseBuffer) {
    synchronized (this) {
      if (releaseBuffer) {
        releaseOutputLocked(false);
      }
    }
  }

  /**
   * Ensures that an input buffer of the given size is available.
   */
  protected void ensureInputBuffer (int inSize) throws IOException {
    if (inBuffer == null) {
      inBuffer = PooledBuffer.acquire(inSize, 0);
      assert !inBuffer.buffer().hasRemaining ();
    } else
      inBuffer.prepare(inSize, 0);
  }
  
  /**
   * Acquires the output buffer for the given size and marks it as owned.
   */
  public PooledBuffer acquireBuffer(int outSize) throws IOException {
    synchronized (this) {
      if (outBuffer == null) {
        outBuffer = PooledBuffer.acquire(outSize, 1);
        assert (!outBuffer.buffer().hasRemaining());
      } else {
        outBuffer.prepare(outSize, 1);
        assert (!outBuffer.buffer().hasRemaining());
      } 
  
      outBuffer.setOwned(true);
      return outBuffer;
    }
  }


  /******************************************************************************
   * Whether an output buffer is associated to the connection and is currently owned.
   */
  public boolean hasPendingWrite() {
    synchronized (this) {
      if (outBuffer != null) {
        if (!outBuffer.isReleased()) {
          if (outBuffer.isOwned())
            return true;
        }
      }
    
      return false;
    }
  }
  /******************************************************************************
   * Closes the underlying connection.
   * 
   * @param force         not used here
   */
  public void close(boolean force, ChannelError lastError) throws IOException, ProtocolException {
    // mark connection as closing, both for reads and writes
    this.lastError = lastError;
    
    failed = writeFailed = true;
    
    if (log.isEnabled(LogLevel.INFO)) {
      try {
        channel.configureBlocking (true);
      } catch (IllegalStateException ise) {
        log.logMessage(LogLevel.INFO, decodeString(-13157, -16826), channel.socket(), null);
        channel.socket().close();
        return;
      } catch (IOException ioe) {
        log.logFailure(LogLevel.DEBUG, decodeString(-13156, 31211), ioe, channel.socket(), null);
      }
    }
    
    channel.close();
  }
  
  /******************************************************************************
   * Forces release of the input and output buffers.
   */
  public void closeAll() {
    releaseBuffers(true, true);
    releaseOutput(true);
  }

  /******************************************************************************
   * Returns the data already buffered, if any; otherwise reads from the channel.
   */
  public ReadResult read (ByteCounter count, int inSize) throws IOException {
    PooledBuffer buffer;
    boolean done = false;
    
    synchronized (this) {
      ensureInputBuffer (inSize);
      
      inBuffer.refresh();
  
      buffer = takeReadableLocked(count);
      if (buffer != null)
        return ResultFactory.ofRead(buffer, null);
      
      if (failed || discarding)
        throw new CloseReason(decodeString(-13173, 31989), lastError);

      inBuffer.setOwned(true);
      buffer = inBuffer;
    }
    
    ReadState state;
    try {
      buffer.buffer().clear();   

      state = readInto(buffer, count);

      // transfer current position to limit
      buffer.buffer().flip();

      done = true;
    } finally {
      if (!done) {
        buffer.buffer().clear();
        buffer.buffer().flip();
        
        buffer.setOwned(false);
      }
    }
    assert done;
    return ResultFactory.ofRead(buffer, state);
  }
  
  
  /******************************************************************************
   * Performs a read on the socket into the given buffer.
   * On failure the connection is marked as failed.
   */
  protected ReadState readInto (PooledBuffer target, ByteCounter count) throws IOException { 
    ChannelError onError = null;
    boolean success = false;
    try {
      int read = channel.read (target.buffer ());
      if (read == -1)
        throw new IOException(decodeString(-13166, -30927));
  
      ByteCounter.addBytes(count, read);
  
      success = true;
    } catch (IOException ioe) {
      onError = CloseReason.fromException(ioe);
      throw ioe;
    } finally {
      if (!success) {
        if (onError == null)
          onError = ChannelError.DEFAULT.newError();
        
        lastError = onError;
        failed = true;
      }
    }
    assert (onError == null);
    return ResultFactory.readState(false, false, false, false);
  } 

  /**
   * Extracts a buffer that has been read from the channel.
   */
  public PooledBuffer takeReadable(ByteCounter probe) {
    return takeReadableLocked(probe);
  }
  
  /**
   * Extracts a buffer that has been read from the channel.
   */
  private PooledBuffer takeReadableLocked (ByteCounter probe) { 
    synchronized (this) {
      if (inBuffer == null)
        return null;
      if (inBuffer.isReleased())
        return null;
      
      inBuffer.refresh();
      if (!inBuffer.buffer().hasRemaining())
        return null;
  
      ByteCounter.markProgress(probe);
      inBuffer.setOwned(true);
      return inBuffer;
    }
  }


  /**
   * Whether any data are present in the read buffer.
   */
  public boolean hasPendingData() {
    synchronized (this) {
      return (pendingBytes() > 0);
    }
  }


  /**
   * The number of bytes that have been buffered from the peer.
   */
  public int pendingBytes() {
    synchronized (this) {
      if (inBuffer == null)
        return 0;
      if (inBuffer.isReleased())
        return 0;
      
      inBuffer.refresh();
      if (!inBuffer.buffer().hasRemaining())
        return 0;
  
      return inBuffer.buffer().remaining();
    }
  }


  /**
   * Concatenates the supplied data at the beginning of the incoming data already
   * buffered for the connection.
   */
  public void writeBuffered(byte[] extra) throws IOException {
    synchronized (this) {
      int totLen = extra.length;

      PooledBuffer pending = null;
      if (inBuffer != null) {
        if (!inBuffer.isReleased()) {
          inBuffer.refresh();
    
          if (inBuffer.buffer().hasRemaining()) {
            // take the pending bytes out of the current buffer
            pending = inBuffer;
            pending.setOwned(true);
            totLen += pending.buffer().remaining();
            
            inBuffer = null;
          }
        }
      }
      
      ensureInputBuffer (totLen);
      inBuffer.refresh();

      inBuffer.buffer().compact ();

      inBuffer.buffer().put(extra);
      
      if (pending != null) {
        inBuffer.buffer().put(pending.buffer());
        pending.setOwned(false);
        assert (!pending.buffer().hasRemaining());
        pending.reset();
        pending.release();
      }
      inBuffer.buffer().flip();
    }
  }
  
  
  /**
   * Reads from the channel into the supplied buffer and moves the data read
   * into the input buffer; on overflow, unless this is the last chunk, further
   * input is discarded.
   */
  public ReadDataResult readData(PooledBuffer gather, boolean lastChunk, ByteCounter count) throws IOException {
    GuardUtil[] guards = ListenerConfig.currentGuards();
    
    if (failed)
      throw new CloseReason(decodeString(-13165, -26147), lastError);
  
    synchronized (this) {
      ReadState state = readInto(gather, count);
      
      ByteBuffer bufBuffer = gather.buffer();
      
      if (bufBuffer.position() == 0)
        return ResultFactory.ofData(false, false, state);
      
      boolean paired = false;
      int position = bufBuffer.position();
    
      if (!discarding) {
        boolean success = false;
        ChannelError onError = null;
        if (lastChunk)
          paired = true;
    
        try {
          transfer: {
            bufBuffer.flip();
    
            ensureInputBuffer (position);
            inBuffer.refresh();
            inBuffer.setOwned(true);
      
            inBuffer.buffer().compact ();
            if (bufBuffer.remaining() <= inBuffer.buffer().remaining()) {
              inBuffer.buffer().put(bufBuffer);
              if (guards == null)
                break transfer;
            }
              
            int increment = bufBuffer.remaining()+ inBuffer.buffer().position();
              
            if (paired) {
              inBuffer.enlarge(increment, 0);
              inBuffer.buffer().put(bufBuffer);
              if (guards == null)
                break transfer;
            }
            if (eventLog.isEnabled()) {
              // log a view of at most 50 bytes of the rejected data
              int length = bufBuffer.remaining() > 50 ? 50 : bufBuffer.remaining();
              byte[] view = new byte[length];
              bufBuffer.get(view);
              String label = new String(view, StandardCharsets.ISO_8859_1);
              String hex = DatatypeConverter.printHexBinary (view);
              Logger.log(eventLog, LogLevel.WARN,
                  decodeString(-13160, 18450) + label + decodeString(-13161, -26700) + hex
                  + decodeString(-13163, -13291) + increment + decodeString(-13159, 2064), channel.socket());
            }
            discarding = true;
          }
          
          bufBuffer.compact ();
          inBuffer.buffer().flip();
          inBuffer.setOwned(false);
          success = true;
        } catch (IOException ioe) {
          onError = CloseReason.fromException(ioe);
          throw ioe;
        } finally {
          if (!success) {
            if (onError == null)
              onError = ChannelError.DEFAULT.newError();
            
            lastError = onError;
            failed = true;
          }
        }
        
        if (guards == null)
          return ResultFactory.ofData(false, paired, state);
      }
      
      assert (!lastChunk);
      return ResultFactory.ofData(false, paired, state);
    }
  }
  

  /**
   * Performs a write of the given buffer.
   * @param b the data to write.
   * @param count the byte counter, may be null.
   * @return a result telling whether all data have been written
   */
  public WriteResult write (ByteBuffer b, ByteCounter count) throws IOException  {
    GuardUtil[] guards = ListenerConfig.currentGuards();
    boolean success = false;
  
    if (writeFailed)
      throw new CloseReason(decodeString(-13154, -863), lastError);
  
    int initialRemaining = 0;
    if (count != null) {
      initialRemaining = b.remaining();
      count.begin(initialRemaining);
    }

    ChannelError onError = null;
    
    try {
      sentCount += channel.write(b);
      success = true;
    } catch (IOException ioe) {
      onError = CloseReason.fromException(ioe);
      throw ioe;
    } finally {
      if (!success) {
        if (onError == null)
          onError = ChannelError.DEFAULT.newError();
        
        lastError = onError;
        writeFailed = true;
      }
    }
    assert (onError == null);
    
    if (count != null) {
      counting: {
        int remaining = b.remaining ();
        if (remaining > initialRemaining) {
          Logger.log(eventLog, LogLevel.ERROR, decodeString(-13155, -27610), channel.socket());
          if (guards == null)
            break counting;
        }
        ByteCounter.addBytes(count, initialRemaining - remaining);
      }
    }

    if (!b.hasRemaining())
      return ResultFactory.ofWrite(true, false, false, false);
    else
      return ResultFactory.ofWrite(false, false, false, false);
  }

  
  private static Exception passThrough(Exception td) {
    return td;
  }

  
  /**
   * Decodes, caches and returns the entry of the string table selected by id.
   */
  private static String decodeString(int id, int seed) {
    int index = (id ^ 0xffffcc9b) & 0xffff;
    if (decodedStrings[index] == null) {
      char[] value = encodedStrings[index].toCharArray();
      int runtimeMask;
      switch (value[0] & 0xff) {
      case 0: runtimeMask = 66; break;
      case 1: runtimeMask = 55; break;
      case 2: runtimeMask = 251; break;
      case 3: runtimeMask = 192; break;
      case 4: runtimeMask = 67; break;
      case 5: runtimeMask = 185; break;
      case 6: runtimeMask = 229; break;
      case 7: runtimeMask = 5; break;
      case 8: runtimeMask = 142; break;
      case 9: runtimeMask = 51; break;
      case 10: runtimeMask = 53; break;
      case 11: runtimeMask = 111; break;
      case 12: runtimeMask = 130; break;
      case 13: runtimeMask = 68; break;
      case 14: runtimeMask = 63; break;
      case 15: runtimeMask = 212; break;
      case 16: runtimeMask = 7; break;
      case 17: runtimeMask = 243; break;
      case 18: runtimeMask = 58; break;
      case 19: runtimeMask = 149; break;
      case 20: runtimeMask = 173; break;
      case 21: runtimeMask = 32; break;
      case 22: runtimeMask = 117; break;
      case 23: runtimeMask = 41; break;
      case 24: runtimeMask = 95; break;
      case 25: runtimeMask = 86; break;
      case 26: runtimeMask = 181; break;
      case 27: runtimeMask = 120; break;
      case 28: runtimeMask = 12; break;
      case 29: runtimeMask = 6; break;
      case 30: runtimeMask = 247; break;
      case 31: runtimeMask = 169; break;
      case 32: runtimeMask = 195; break;
      case 33: runtimeMask = 209; break;
      case 34: runtimeMask = 148; break;
      case 35: runtimeMask = 72; break;
      case 36: runtimeMask = 222; break;
      case 37: runtimeMask = 227; break;
      case 38: runtimeMask = 37; break;
      case 39: runtimeMask = 150; break;
      case 40: runtimeMask = 94; break;
      case 41: runtimeMask = 106; break;
      case 42: runtimeMask = 64; break;
      case 43: runtimeMask = 38; break;
      case 44: runtimeMask = 176; break;
      case 45: runtimeMask = 16; break;
      case 46: runtimeMask = 45; break;
      case 47: runtimeMask = 61; break;
      case 48: runtimeMask = 92; break;
      case 49: runtimeMask = 3; break;
      case 50: runtimeMask = 43; break;
      case 51: runtimeMask = 132; break;
      case 52: runtimeMask = 161; break;
      case 53: runtimeMask = 172; break;
      case 54: runtimeMask = 113; break;
      case 55: runtimeMask = 93; break;
      case 56: runtimeMask = 44; break;
      case 57: runtimeMask = 210; break;
      case 58: runtimeMask = 215; break;
      case 59: runtimeMask = 167; break;
      case 60: runtimeMask = 62; break;
      case 61: runtimeMask = 101; break;
      case 62: runtimeMask = 180; break;
      case 63: runtimeMask = 216; break;
      case 64: runtimeMask = 175; break;
      case 65: runtimeMask = 109; break;
      case 66: runtimeMask = 24; break;
      case 67: runtimeMask = 170; break;
      case 68: runtimeMask = 18; break;
      case 69: runtimeMask = 205; break;
      case 70: runtimeMask = 100; break;
      case 71: runtimeMask = 60; break;
      case 72: runtimeMask = 74; break;
      case 73: runtimeMask = 89; break;
      case 74: runtimeMask = 134; break;
      case 75: runtimeMask = 121; break;
      case 76: runtimeMask = 244; break;
      case 77: runtimeMask = 218; break;
      case 78: runtimeMask = 146; break;
      case 79: runtimeMask = 34; break;
      case 80: runtimeMask = 96; break;
      case 81: runtimeMask = 73; break;
      case 82: runtimeMask = 131; break;
      case 83: runtimeMask = 31; break;
      case 84: runtimeMask = 225; break;
      case 85: runtimeMask = 201; break;
      case 86: runtimeMask = 213; break;
      case 87: runtimeMask = 211; break;
      case 88: runtimeMask = 118; break;
      case 89: runtimeMask = 76; break;
      case 90: runtimeMask = 125; break;
      case 91: runtimeMask = 25; break;
      case 92: runtimeMask = 9; break;
      case 93: runtimeMask = 249; break;
      case 94: runtimeMask = 48; break;
      case 95: runtimeMask = 160; break;
      case 96: runtimeMask = 10; break;
      case 97: runtimeMask = 193; break;
      case 98: runtimeMask = 157; break;
      case 99: runtimeMask = 104; break;
      case 100: runtimeMask = 77; break;
      case 101: runtimeMask = 112; break;
      case 102: runtimeMask = 198; break;
      case 103: runtimeMask = 187; break;
      case 104: runtimeMask = 238; break;
      case 105: runtimeMask = 108; break;
      case 106: runtimeMask = 255; break;
      case 107: runtimeMask = 177; break;
      case 108: runtimeMask = 50; break;
      case 109: runtimeMask = 253; break;
      case 110: runtimeMask = 224; break;
      case 111: runtimeMask = 133; break;
      case 112: runtimeMask = 1; break;
      case 113: runtimeMask = 36; break;
      case 114: runtimeMask = 88; break;
      case 115: runtimeMask = 28; break;
      case 116: runtimeMask = 81; break;
      case 117: runtimeMask = 203; break;
      case 118: runtimeMask = 252; break;
      case 119: runtimeMask = 183; break;
      case 120: runtimeMask = 179; break;
      case 121: runtimeMask = 196; break;
      case 122: runtimeMask = 85; break;
      case 123: runtimeMask = 190; break;
      case 124: runtimeMask = 245; break;
      case 125: runtimeMask = 234; break;
      case 126: runtimeMask = 90; break;
      case 127: runtimeMask = 27; break;
      case 128: runtimeMask = 80; break;
      case 129: runtimeMask = 116; break;
      case 130: runtimeMask = 15; break;
      case 131: runtimeMask = 65; break;
      case 132: runtimeMask = 208; break;
      case 133: runtimeMask = 200; break;
      case 134: runtimeMask = 206; break;
      case 135: runtimeMask = 168; break;
      case 136: runtimeMask = 129; break;
      case 137: runtimeMask = 156; break;
      case 138: runtimeMask = 20; break;
      case 139: runtimeMask = 135; break;
      case 140: runtimeMask = 75; break;
      case 141: runtimeMask = 99; break;
      case 142: runtimeMask = 219; break;
      case 143: runtimeMask = 237; break;
      case 144: runtimeMask = 4; break;
      case 145: runtimeMask = 126; break;
      case 146: runtimeMask = 153; break;
      case 147: runtimeMask = 26; break;
      case 148: runtimeMask = 115; break;
      case 149: runtimeMask = 162; break;
      case 150: runtimeMask = 52; break;
      case 151: runtimeMask = 191; break;
      case 152: runtimeMask = 47; break;
      case 153: runtimeMask = 87; break;
      case 154: runtimeMask = 23; break;
      case 155: runtimeMask = 82; break;
      case 156: runtimeMask = 59; break;
      case 157: runtimeMask = 165; break;
      case 158: runtimeMask = 105; break;
      case 159: runtimeMask = 21; break;
      case 160: runtimeMask = 102; break;
      case 161: runtimeMask = 136; break;
      case 162: runtimeMask = 166; break;
      case 163: runtimeMask = 241; break;
      case 164: runtimeMask = 204; break;
      case 165: runtimeMask = 56; break;
      case 166: runtimeMask = 232; break;
      case 167: runtimeMask = 199; break;
      case 168: runtimeMask = 29; break;
      case 169: runtimeMask = 221; break;
      case 170: runtimeMask = 107; break;
      case 171: runtimeMask = 228; break;
      case 172: runtimeMask = 231; break;
      case 173: runtimeMask = 223; break;
      case 174: runtimeMask = 158; break;
      case 175: runtimeMask = 207; break;
      case 176: runtimeMask = 182; break;
      case 177: runtimeMask = 141; break;
      case 178: runtimeMask = 91; break;
      case 179: runtimeMask = 194; break;
      case 180: runtimeMask = 220; break;
      case 181: runtimeMask = 33; break;
      case 182: runtimeMask = 49; break;
      case 183: runtimeMask = 246; break;
      case 184: runtimeMask = 114; break;
      case 185: runtimeMask = 171; break;
      case 186: runtimeMask = 140; break;
      case 187: runtimeMask = 70; break;
      case 188: runtimeMask = 217; break;
      case 189: runtimeMask = 163; break;
      case 190: runtimeMask = 13; break;
      case 191: runtimeMask = 57; break;
      case 192: runtimeMask = 46; break;
      case 193: runtimeMask = 178; break;
      case 194: runtimeMask = 14; break;
      case 195: runtimeMask = 11; break;
      case 196: runtimeMask = 69; break;
      case 197: runtimeMask = 151; break;
      case 198: runtimeMask = 138; break;
      case 199: runtimeMask = 197; break;
      case 200: runtimeMask = 54; break;
      case 201: runtimeMask = 98; break;
      case 202: runtimeMask = 42; break;
      case 203: runtimeMask = 188; break;
      case 204: runtimeMask = 226; break;
      case 205: runtimeMask = 71; break;
      case 206: runtimeMask = 19; break;
      case 207: runtimeMask = 143; break;
      case 208: runtimeMask = 128; break;
      case 209: runtimeMask = 254; break;
      case 210: runtimeMask = 155; break;
      case 211: runtimeMask = 147; break;
      case 212: runtimeMask = 119; break;
      case 213: runtimeMask = 103; break;
      case 214: runtimeMask = 137; break;
      case 215: runtimeMask = 154; break;
      case 216: runtimeMask = 127; break;
      case 217: runtimeMask = 84; break;
      case 218: runtimeMask = 2; break;
      case 219: runtimeMask = 78; break;
      case 220: runtimeMask = 17; break;
      case 221: runtimeMask = 214; break;
      case 222: runtimeMask = 30; break;
      case 223: runtimeMask = 8; break;
      case 224: runtimeMask = 235; break;
      case 225: runtimeMask = 83; break;
      case 226: runtimeMask = 97; break;
      case 227: runtimeMask = 22; break;
      case 228: runtimeMask = 144; break;
      case 229: runtimeMask = 39; break;
      case 230: runtimeMask = 139; break;
      case 231: runtimeMask = 248; break;
      case 232: runtimeMask = 123; break;
      case 233: runtimeMask = 110; break;
      case 234: runtimeMask = 233; break;
      case 235: runtimeMask = 236; break;
      case 236: runtimeMask = 230; break;
      case 237: runtimeMask = 40; break;
      case 238: runtimeMask = 184; break;
      case 239: runtimeMask = 145; break;
      case 240: runtimeMask = 0; break;
      case 241: runtimeMask = 189; break;
      case 242: runtimeMask = 250; break;
      case 243: runtimeMask = 186; break;
      case 244: runtimeMask = 242; break;
      case 245: runtimeMask = 174; break;
      case 246: runtimeMask = 159; break;
      case 247: runtimeMask = 164; break;
      case 248: runtimeMask = 79; break;
      case 249: runtimeMask = 152; break;
      case 250: runtimeMask = 124; break;
      case 251: runtimeMask = 122; break;
      case 252: runtimeMask = 202; break;
      case 253: runtimeMask = 240; break;
      case 254: runtimeMask = 35; break;
      default: runtimeMask = 239; break;
      }
      int runtimeModifier_0 = (seed & 0xff) - runtimeMask;
      if (runtimeModifier_0 < 0) runtimeModifier_0 += 256;
      int runtimeModifier_1 = ((seed & 0xffff) >>> 8) - runtimeMask;
      if (runtimeModifier_1 < 0) runtimeModifier_1 += 256;
      
      for (int i = 0; i < value.length; i++) {
        if (i % 2 == 0) {
          value[i] = (char) (value[i] ^ runtimeModifier_0);
          runtimeModifier_0 = ((runtimeModifier_0 >>> 3 | runtimeModifier_0 << 5) ^ value[i]) & 0xff;
        } else {
          value[i] = (char) (value[i] ^ runtimeModifier_1);
          runtimeModifier_1 = ((runtimeModifier_1 >>> 3 | runtimeModifier_1 << 5) ^ value[i]) & 0xff;
        }
      }
      decodedStrings[index] = new String(value).intern();
    }
    return decodedStrings[index];
  }

}
