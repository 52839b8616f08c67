/*
 * Runs the server side of TLS over a non-blocking socket channel: create builds the SSLEngine and
 * its buffers, doHandshake is called again and again until it returns true, and read refuses to
 * run before that. All methods share three buffers: netIn collects raw socket bytes, netOut holds
 * encrypted bytes waiting for the socket, and appIn receives decrypted data. When the socket or a
 * buffer cannot take more, the methods return early, and doHandshake records the needed interest
 * (read or write) or a pause in the HandshakeState so the caller can retry once the selector
 * reports readiness. Buffers grow through the BufferAllocator by doubling, within limits that end
 * in an IOException. Log text and messages come from a string table that decode expands lazily.
 */
package com.soldanor.net.server.tls;

import com.soldanor.init.Logger;
import com.soldanor.init.LogLevel;
import com.soldanor.net.nio.ByteCounter;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.function.ToIntFunction;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.conscrypt.Conscrypt;

/**
 * Wraps a non-blocking {@code SocketChannel} with a server side {@code SSLEngine}
 * and handles the handshake, the reading and the writing of data over TLS.
 */
public final class TlsChannel {

  /**
   * Table of 73 entries filled by the static initializer; each entry must still go through decode
   * before it is readable.
   */
  private static final String[] ENCODED_STRINGS;
  /**
   * Cache indexed like ENCODED_STRINGS; an entry stays null until decode fills it on first use.
   */
  private static final String[] DECODED_STRINGS;

  /**
   * Used for buffer-resizing messages, which are logged together with the channel's socket.
   */
  private static final Logger logger;
  /**
   * Used for the per-connection debug traces written through log(String) and for warnings about
   * writes after closeOutbound.
   */
  private static final Logger log;

  private final SocketChannel channel;                // Used for TCP connection
  private final SSLEngine engine;               // SSL Engine to wrap data
  /**
   * Read once per instance, so a later change of the log level does not affect channels that
   * already exist.
   */
  private final boolean debugEnabled = log.isDebugEnabled();

  /**
   * Kept in fill mode: socket reads append at the position, and unwrap steps flip it and compact
   * it right afterwards, so any partial record that was not consumed moves to the front and waits
   * for more bytes.
   */
  private ByteBuffer netIn   = null;            // Socket Input Buffer
  /**
   * Kept flipped after each wrap, so hasRemaining() means encrypted bytes the socket has not
   * accepted yet; every method that wraps flushes these first, because clearing the buffer earlier
   * would drop them.
   */
  private ByteBuffer netOut  = null;            // Socket Output Buffer
  /**
   * Target of every unwrap, both during the handshake and in read; expandAppIn replaces it on
   * BUFFER_OVERFLOW.
   */
  private ByteBuffer appIn   = null;            // Application Input Buffer

  /**
   * Creates the three buffers and produces their larger replacements, which are then assigned back
   * to the fields.
   */
  private final BufferAllocator allocator;

  /**
   * Source passed to wrap when only handshake or close data must be produced; one instance is
   * shared, since a zero-length buffer has no content to consume.
   */
  private static ByteBuffer emptyBuffer;   // Useful 0 byte ByteBuffer

  /**
   * Last status seen by doHandshake; it starts at NEED_UNWRAP because the server side waits for
   * the peer's first handshake message.
   */
  private SSLEngineResult.HandshakeStatus handshakeStatus;
  /**
   * Becomes true once FINISHED is observed; from then on doHandshake returns at once.
   */
  private boolean handshakeDone;

  // Set by closeOutbound(). Prevents further write() calls to the engine.
  private volatile boolean outboundClosed = false;
  // Cause of the set of outboundClosed, or null.
  private volatile Exception closeCause = null;

  static {
    // Fills the table segment by segment: each segment is XORed position by position, stored
    // interned, and the character right after it gives the next segment's length.
    String[] strings = new String[73];
    int count = 0;
    String blob = "";
    int blobLength = ""
        .length();
    // The char literal is used for its numeric value as the first segment's length.
    int segmentLength = '8';
    int offset = -1;
    int keyBase = 60;
    boolean inSecondBlob = false;
    while (true) {
      // Moves past the length character; on the first pass it takes offset from -1 to 0.
      offset++;
      char[] chars = blob.substring(offset, offset + segmentLength).toCharArray();
      int index = 0;
      do {
        int key;
        // The per-position key repeats with a period of 7 and is XORed with keyBase before it is
        // applied.
        switch (index % 7) {
          case 0: key = 72; break;
          case 1: key = 5; break;
          case 2: key = 79; break;
          case 3: key = 122; break;
          case 4: key = 72; break;
          case 5: key = 106; break;
          default: key = 34; break;
        }
        chars[index] = (char) (chars[index] ^ (keyBase ^ key));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      // Moves to the next length character; if the blob still has characters, that character sets
      // the length of the next segment.
      if ((offset += segmentLength) < blobLength) {
        segmentLength = blob.charAt(offset);
        continue;
      }
      // Both blobs are consumed, so the table is complete.
      if (inSecondBlob) {
        break;
      }
      // the second part of the table is encoded with another key
      blob = "";
      blobLength = ""
          .length();
      segmentLength = '-';
      offset = -1;
      keyBase = 44;
      inSecondBlob = true;
    }
    ENCODED_STRINGS = strings;
    DECODED_STRINGS = new String[73];
    // Must come after both tables are assigned, because the logger names are obtained through
    // decode.
    logger = Logger.getLogger( decode(7153, -32472) );
    log = Logger.create( decode(7114, -1974),
        decode(7143, 16370),
        decode(7132, -8831) );
    // Allocated once for the whole class.
    emptyBuffer = ByteBuffer.allocate(0);
  }

  /**
   * Setter for App-Data In.
   *
   */
  public void setAppIn( ByteBuffer buffer ) {
    // Replaces the buffer reference; unwraps keep appending to whatever buffer is set here.
    appIn = buffer;
  }

  /**
   * Setter for Net-Data In.
   *
   */
  public void setNetIn( ByteBuffer buffer ) {
    // The new buffer must follow the fill-mode convention of netIn, because the next unwrap flips
    // it and compacts it.
    netIn  = buffer;
  }

  /**
   * Setter for Net-Data Out.
   *
   */
  public void setNetOut( ByteBuffer buffer ) {
    // The new buffer must follow the drained-mode convention of netOut, because its remaining
    // bytes are taken as pending encrypted data.
    netOut = buffer;
  }

  /**
   * Creates the channel and its SSLEngine, configured as a TLS server.
   * It is only called internally from the static factory method.
   *
   * @param chan The underlying socket channel, switched to non-blocking mode.
   * @param clientAddress Address of the remote peer, or null.
   * @param clientPort The port number of the remote peer.
   * @param ctxt The SSLContext used to instantiate a new SSLEngine to perform encryption.
   * @param allocator used to create and resize the buffers
   */
  private TlsChannel( SocketChannel chan, InetAddress clientAddress, int clientPort, SSLContext ctxt, BufferAllocator allocator ) throws IOException {
    this.channel = chan;
    // Non-blocking mode lets reads return 0 and writes take only part of a buffer, which is what
    // the early returns in this class are built around.
    channel.configureBlocking(false);

    if (clientAddress != null) {
      // Passes the peer's host and port to the engine as advisory information, which the engine
      // may use for session reuse.
      engine   = ctxt.createSSLEngine( clientAddress.getHostAddress(), clientPort );
    } else {
      engine   = ctxt.createSSLEngine();
    }
    // Makes the engine act as the TLS server, so it waits for the client to start the handshake.
    engine.setUseClientMode(false);

    handshakeStatus = SSLEngineResult.HandshakeStatus.NEED_UNWRAP;
    handshakeDone = false;

    this.allocator = allocator;
    // Sizes both network buffers from the larger of the current and handshake session packet
    // sizes.
    int netBufSize = bufferSize(SSLSession::getPacketBufferSize);
    netIn  = allocator.allocateNetIn( netBufSize );
    netOut = allocator.allocateNetOut( netBufSize );
  }

  /**
   * Creates a channel and finishes its configuration; the application buffer is allocated only
   * after the constructor, and client authentication is set before any handshake call.
   */
  public static TlsChannel create( SocketChannel channel, InetAddress clientAddress, int clientPort,
      boolean needClientAuth, boolean wantClientAuth, Boolean setUseSessionTickets,
      SSLContext ctxt, BufferAllocator allocator ) throws IOException {

    TlsChannel wrapChannel  = new TlsChannel( channel, clientAddress, clientPort, ctxt, allocator );

    // Session tickets are changed only for a Conscrypt engine and only when a value is given; null
    // leaves the engine's default in place.
    if (setUseSessionTickets != null && Conscrypt.isConscrypt(wrapChannel.engine)) {
      Conscrypt.setUseSessionTickets(wrapChannel.engine, setUseSessionTickets);
    }

    int appBufSize = wrapChannel.bufferSize(SSLSession::getApplicationBufferSize);

    wrapChannel.appIn     = allocator.allocateAppIn( appBufSize );

    // needClientAuth takes precedence: when it is set, wantClientAuth is ignored.
    if( needClientAuth ) {
      wrapChannel.engine.setNeedClientAuth(true);
    } else if( wantClientAuth ) {
      wrapChannel.engine.setWantClientAuth(true);
    }

    return wrapChannel;
  }


  /**
   * Reads the engine's current session, so the value only describes the negotiated connection once
   * doHandshake has returned true.
   */
  public String getCipherSuite() {
    return engine.getSession().getCipherSuite();
  }


  /**
   * Like getCipherSuite, this reflects the negotiated session only after the handshake.
   */
  public String getProtocol() {
    return engine.getSession().getProtocol();
  }

  /**
   * Returns the channel use by this instance.
   *
   * @return  the SocketChannel associated with this connection
   */
  public SocketChannel getChannel(){
    return( channel );
  }

  /**
   * Returns the size required by the current session, or by the handshake session
   * if that one is in progress and requires more.
   *
   * @param sizeAdapter extracts the size from a session
   * @return the computed size
   */
  private int bufferSize(ToIntFunction<SSLSession> sizeAdapter) {
    final SSLSession session = engine.getSession();
    final SSLSession handshakeSession = engine.getHandshakeSession();
    int size = sizeAdapter.applyAsInt(session);
    if (handshakeSession == null || handshakeSession == session) {
      return size;
    }
    final int handshakeSize = sizeAdapter.applyAsInt(handshakeSession);
    if (handshakeSize > size) {
      size = handshakeSize;
    }
    return size;
  }

  /**
   * Grows appIn on BUFFER_OVERFLOW. If the free space is below one required size, capacity doubles
   * silently; if it is below two, it doubles with a warning; with more free space the overflow is
   * not caused by size, and the method throws. Example: required 16709, capacity 16709 with 0 free
   * gives 33418.
   */
  private void expandAppIn(String requiredBy) throws IOException {
    int appBufSize = bufferSize(SSLSession::getApplicationBufferSize);
    if (appIn.remaining() < appBufSize) {
      appIn = allocator.resizeAppIn(appIn, appIn.capacity() * 2);
      return;
    } else if (appIn.remaining() < appBufSize * 2) {
      int expandedSize = appIn.capacity() * 2;
      logger.log( LogLevel.WARN, decode(7137, 28976) + requiredBy + decode(7142, -13175) + expandedSize, channel.socket(), null );
      appIn = allocator.resizeAppIn( appIn, expandedSize );
      return;
    } else {
      logger.log( LogLevel.ERROR, decode(7107, 5834) + requiredBy + decode(7166, -5648) + appIn.capacity() + decode(7129, 15640), channel.socket(), null );
      throw new IOException( decode(7077, 29959) );
    }
  }

  /**
   * Handles BUFFER_UNDERFLOW and returns true only when it grew netIn. A false result means the
   * buffer still has room, so the caller should simply wait for more socket bytes; a full buffer
   * at exactly the required size is doubled, and a full buffer that is already larger makes the
   * method throw.
   */
  private boolean expandNetIn( String requiredBy ) throws IOException {
    int netBufSize = bufferSize(SSLSession::getPacketBufferSize);
    if (netBufSize > netIn.capacity()) {
      netIn = allocator.resizeNetIn(netIn, netBufSize);
      return true;
    } else if (netIn.hasRemaining()) {
      return false;
    } else if (netBufSize== netIn.capacity()) {
      // double the size to prevent expanding it too often
      int expandedSize = netBufSize * 2;
      logger.log( LogLevel.WARN, decode(7154, 13285) + requiredBy + decode(7167, -5307) + expandedSize, channel.socket(), null );
      netIn = allocator.resizeNetIn( netIn, expandedSize );
      return true;
    } else {
      // the buffer is full and cannot be expanded
      logger.log( LogLevel.ERROR, decode(7134, 4691) + requiredBy + decode(7079, -22335) + netIn.capacity() + decode(7150, 17183), channel.socket(), null );
      assert  netIn.capacity() > netBufSize;
      throw new IOException( decode(7145, 12254) );
    }
  }

  /**
   * Requires a cleared netOut, so on a retry nothing is lost. If the required size exceeds
   * capacity, netOut grows to it. If they are equal, capacity doubles. A Conscrypt engine may
   * double once more while capacity is at most twice the required size. Otherwise the method
   * throws. Example: required 16709 gives 16709, then 33418, then 66836 with Conscrypt; other
   * engines throw at 33418.
   */
  private void ensureNetOutCapacity( String requiredBy) throws IOException {
    assert netOut.position() == 0;

    int netBufSize = bufferSize(SSLSession::getPacketBufferSize);
    if( netBufSize > netOut.capacity()) {
      netOut = allocator.resizeNetOut( netOut, netBufSize );
      return;
    } else {

      final boolean isConscrypt = Conscrypt.isConscrypt(engine);

      if (netBufSize == netOut.capacity()) {
        netBufSize *= 2;
        if (isConscrypt) {
          logger.log( LogLevel.INFO, decode(7160, 27490) + requiredBy + decode(7120, -25361) + netBufSize, channel.socket(), null );
        } else {
          logger.log( LogLevel.WARN, decode(7133, -3344) + requiredBy + decode(7157, -13730) + netBufSize, channel.socket(), null );
        }
        netOut = allocator.resizeNetOut( netOut, netBufSize );
        return;
      } else if (isConscrypt && netOut.capacity() <= netBufSize * 2) {
        netBufSize = netOut.capacity() * 2;
        logger.log( LogLevel.WARN, decode(7133, -3344) + requiredBy + decode(7147, -20261) + netBufSize, channel.socket(), null );
        netOut = allocator.resizeNetOut( netOut, netBufSize );
        return;
      } else {
        // the buffer is too small to hold all encrypted data (and the ssl overhead)
        logger.log( LogLevel.ERROR, decode(7133, -3344) + requiredBy + decode(7119, -12622) + netOut.capacity() + decode(7150, 17183), channel.socket(), null );
        assert  netOut.capacity() > netBufSize;
        throw new IOException(decode(7072, 27266));
      }
    }
  }

  /**
   * Writes the buffer to the channel, as far as the channel accepts it.
   *
   * @return true if the buffer has been written entirely
   */
  private boolean writeFully( ByteBuffer buffer, ByteCounter counter ) throws IOException {
    // Makes a single write attempt and returns at once; the caller must keep the unwritten bytes
    // and try again on a later writable event.
    assert buffer.hasRemaining();

    int remainingBefore = buffer.remaining();
    channel.write( buffer );
    int remainingAfter = buffer.remaining();
    // Counts only the bytes the socket accepted in this attempt, measured by the drop in
    // remaining().
    ByteCounter.addBytes(counter, remainingBefore - remainingAfter );
    return !buffer.hasRemaining();
  }

  /**
   * Perform any handshaking processing.
   *
   * @return        True when handshake is finally completed.
   * @exception  IOException
   */
  public boolean doHandshake(HandshakeState handshake, ByteCounter counter, boolean canTask, boolean canProduceAppData) throws IOException {
    // Each call moves the handshake one step: it runs tasks, flushes pending output, reads and
    // unwraps, or wraps. Its return value tells whether the handshake has completed.
    if( debugEnabled )
      log(decode(7158, -20541) + handshakeStatus);

    // A paused call is resumed here, and the pause is cleared; a pending NEED_TASK is then run
    // further down with the tasks on this thread.
    if( handshake.isPaused() ) {
      assert handshakeStatus == SSLEngineResult.HandshakeStatus.NEED_TASK
          || handshakeStatus == SSLEngineResult.HandshakeStatus.NEED_UNWRAP;
      assert !canTask && !canProduceAppData;
      if( handshakeStatus == SSLEngineResult.HandshakeStatus.NEED_UNWRAP ) {
        if( debugEnabled )
          log(decode(7078, 11014));
      }
      handshake.setPaused(false);
    } else {
      assert handshakeStatus != SSLEngineResult.HandshakeStatus.NEED_TASK;
    }

    // Once the handshake is done, further calls return true without touching the engine.
    if( handshakeDone ) {
      if( debugEnabled )
        log(decode(7122, -4032));
      return handshakeDone;
    }

    // Runs the tasks left by an earlier paused call; the switch below then acts on the status they
    // produce.
    if( handshakeStatus == SSLEngineResult.HandshakeStatus.NEED_TASK ) {
      assert !canTask;
      if( debugEnabled )
        log(decode(7139, 5952));
      handshakeStatus = runDelegatedTasks();
      ByteCounter.markProgress(counter);
    } else if( netOut.hasRemaining() ) {
      // pending handshake data must be flushed first
      assert handshake.getInterestOps() == SelectionKey.OP_WRITE;
      // A partial write leaves the handshake where it is; the caller keeps write interest and
      // calls again.
      if( !writeFully(netOut, counter) ) {
        if( debugEnabled )
          log(decode(7135, 27450) + handshakeStatus);
        return false;
      }
      // After a complete flush, FINISHED completes the handshake and NEED_UNWRAP switches to
      // reading. Other statuses keep the current interest and are handled on the next call.
      switch( handshakeStatus ) {
      case FINISHED:
        handshakeDone = true;
        handshake.setInterestOps(SelectionKey.OP_READ);
        break;
      case NEED_UNWRAP:
        handshake.setInterestOps(SelectionKey.OP_READ);
        break;
      default:
        break;
      }
      if( debugEnabled ) {
        if( handshakeDone )
          log(decode(7151, 27851));
        else
          log(decode(7131, -15082) + handshakeStatus);
      }
      return handshakeDone;
    }

    // The label lets the unwrap loop leave the whole switch, while a plain break from that loop
    // falls through into the NEED_WRAP case.
    handshake:
    switch( handshakeStatus ) {
    case FINISHED:
      handshakeDone = true;
      handshake.setInterestOps(SelectionKey.OP_READ);
      break;
    case NEED_UNWRAP: {
      if( !netIn.hasRemaining() ) {
      }
      // Read data is appended to netIn, behind any partial record left there by an earlier call.
      int readResult = channel.read( netIn );
      // End of stream during the handshake: the engine's inbound side is closed, and any
      // SSLException from that is only logged so that the IOException below is still thrown.
      if( readResult == -1 ) {
        assert !handshakeDone;
        if( debugEnabled )
          log(decode(7128, 30760));
        try {
          engine.closeInbound();
        } catch (SSLException e) {
          log.warn(decode(7159, 3366), e);
        }
        throw new IOException(decode(7073, -10905));
      }
      ByteCounter.addBytes( counter, readResult );
      // With canProduceAppData the bytes stay buffered in netIn, the call is marked paused, and it
      // returns without unwrapping.
      if( handshakeStatus == SSLEngineResult.HandshakeStatus.NEED_UNWRAP && canProduceAppData ) {
        handshake.setPaused(true);
        if( debugEnabled )
          log(decode(7086, -7889));
        return handshakeDone;
      }

      // Unwraps in a loop while the engine asks for more unwrapping; each continue checks the
      // status again.
      while( true ) {
        unwrapStep:
        if( handshakeStatus == SSLEngineResult.HandshakeStatus.NEED_UNWRAP ) {
          // Flip, unwrap and compact keep netIn in fill mode, with unconsumed bytes moved to its
          // front.
          netIn.flip();
          SSLEngineResult engResult = engine.unwrap( netIn, appIn );
          netIn.compact();
          handshakeStatus = engResult.getHandshakeStatus();
          if( debugEnabled ) {
            log( decode(7111, 1407) + handshakeStatus + decode(7138, -26899) + engResult.getStatus() );
          }

          switch( engResult.getStatus() ) {
          case OK:
            ByteCounter.markProgress(counter);
            switch( handshakeStatus ) {
            case FINISHED:
              assert handshake.getInterestOps() == SelectionKey.OP_READ;
              handshakeDone = true;
              // Leaves only the unwrap block; since FINISHED is not NEED_WRAP, the check below
              // then leaves the whole switch.
              break unwrapStep;
            case NOT_HANDSHAKING:
              // Dropping out of handshaking before FINISHED is treated as a protocol error.
              throw new SSLException(decode(7108, 20005));
            case NEED_TASK:
              // With canTask the tasks are not run here: the call pauses, and the next call runs
              // them at the NEED_TASK branch near the top.
              if( canTask ) {
                handshake.setPaused(true);
                if( debugEnabled )
                  log(decode(7156, 13077));
                return false;
              }
              if( debugEnabled )
                log(decode(7155, 17698));
              handshakeStatus = runDelegatedTasks();
              break;
            default:
              break;
            }
            continue;

          case BUFFER_UNDERFLOW:
            // The interest is set to read whether or not netIn grew, because either way more
            // socket bytes are needed before the next unwrap.
            if( expandNetIn(decode(7113, 4390)) ) {
              ByteCounter.markProgress(counter);
            }
            handshake.setInterestOps(SelectionKey.OP_READ);
            if( debugEnabled )
              log(decode(7141, 26760));
            break unwrapStep;

          case BUFFER_OVERFLOW:
            // Retries the same unwrap with the larger appIn, since nothing was consumed.
            expandAppIn(decode(7148, -20388));
            ByteCounter.markProgress(counter);
            continue;

          default:
            throw new SSLException(decode(7165, 10370) + engResult.getStatus() + decode(7106, 21682));
          }
        }
        // When the unwrap loop ends on NEED_WRAP, control falls into the wrap case below; any
        // other status ends the switch.
        if( handshakeStatus != SSLEngineResult.HandshakeStatus.NEED_WRAP )
          break handshake;
        break;
      }
    }
      // the unwrapping requested a wrap: go on
    case NEED_WRAP: {
      // Any output in netOut has already been flushed by the branch near the top, so clearing it
      // here loses nothing.
      netOut.clear();
      // Only handshake data is produced, so the empty source is enough.
      SSLEngineResult engResult = engine.wrap( emptyBuffer, netOut );
      netOut.flip();
      handshakeStatus = engResult.getHandshakeStatus();
      if( debugEnabled ) {
        log( decode(7075, 11798) + handshakeStatus + decode(7116, -14022) + engResult.getStatus() );
      }

      switch( engResult.getStatus() ) {
      case OK:
        ByteCounter.markProgress(counter);
        if( handshakeStatus == SSLEngineResult.HandshakeStatus.NEED_TASK ) {
          if( canTask ) {
            handshake.setPaused(true);
            if( debugEnabled )
              log(decode(7136, 20527));
            return false;
          }
          if( debugEnabled )
            log(decode(7074, 28010));
          handshakeStatus = runDelegatedTasks();
        }
        // The wrapped bytes are not written in this call: write interest makes the next call flush
        // them through the netOut branch near the top.
        handshake.setInterestOps(SelectionKey.OP_WRITE);
        if( debugEnabled )
          log(decode(7144, 27649));
        break;

      default:
        // Any status other than OK, including BUFFER_OVERFLOW, aborts the handshake.
        throw new SSLException( decode(7076, 16153) + engResult.getStatus() + decode(7162, -25280) );
      }
      break;
    }
    default:
      // Reached for a status that this switch does not handle, such as NOT_HANDSHAKING or
      // NEED_TASK after tasks were run at the top.
      throw new RuntimeException(decode(7110, 29492) + handshakeStatus);
    }

    if( debugEnabled )
      log(decode(7161, 25715) + handshakeDone);
    return handshakeDone;
  }


  /**
   * Without a verified peer certificate, for example when client authentication was not requested,
   * the session throws SSLPeerUnverifiedException.
   */
  public String getPeerName() throws SSLPeerUnverifiedException {
    return engine.getSession().getPeerPrincipal().getName();
  }

  /**
   * Runs the delegated tasks until they are finished.
   *
   * @return The state of the peer
   */
  public SSLEngineResult.HandshakeStatus runDelegatedTasks() {
    Runnable task;
    // Runs the engine's tasks one after another on the calling thread until none is left, then
    // reports the engine's new status.
    while (  (task = engine.getDelegatedTask()) != null  ) {
      task.run();
    }
    if( debugEnabled )
      log(decode(7104, 4140) + engine.getHandshakeStatus());
    return engine.getHandshakeStatus();
  }


  /**
   * Reads and unwraps application data from the socket into the application input buffer.
   *
   * @return -1 if the peer has closed the TLS session, 1 if a handshake has just finished, 0 otherwise
   */
  public int read(boolean canWrite, boolean canProduceAppData, ByteCounter counter, boolean canTask ) throws IOException {
    // Needs a completed handshake. With canWrite set, only bytes already in netIn are unwrapped;
    // otherwise one socket read happens first. Records are then unwrapped until netIn is empty or
    // holds only a partial record.
    boolean handshakeFinished = false;
    if( !handshakeDone )
      throw new IllegalStateException();

    if( canWrite ) {
      // only the data already in the buffer is unwrapped
      assert canProduceAppData;
    } else {
      if( !netIn.hasRemaining() ) {
      }
      // A single read attempt; 0 bytes is allowed, and unwrap then handles whatever is already
      // buffered.
      int bytesRead = channel.read( netIn );
      if( bytesRead == -1 ) {
        engine.closeInbound();
        throw new IOException(decode(7140, -14549));
      }
      ByteCounter.addBytes( counter, bytesRead );
    }

    // Example: netIn holds two complete records. The first unwrap consumes one, leaving netIn's
    // position non-zero, so the loop goes on. The second unwrap consumes the rest, netIn's
    // position becomes 0, and the method returns 0.
    while( true ) {
      netIn.flip();
      SSLEngineResult engResult = engine.unwrap( netIn, appIn );
      netIn.compact();

      // A close_notify from the peer ends reading; -1 lets the caller close.
      if( engResult.getStatus() == SSLEngineResult.Status.CLOSED ) {
        return -1;
      }

      // A handshake starting again after the first one is accepted only when canProduceAppData is
      // set.
      if( engResult.getHandshakeStatus() != SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING
          && engResult.getHandshakeStatus() != SSLEngineResult.HandshakeStatus.FINISHED
          && !canProduceAppData ) {
        throw new SSLException(decode(7126, 5784));
      }

      switch( engResult.getStatus() ) {
      // After appIn grows, the check below repeats the unwrap if netIn still holds data.
      case BUFFER_OVERFLOW:
        expandAppIn(decode(7149, 21305));
        ByteCounter.markProgress(counter);
        break;

      // If netIn grew, the method returns at the check below to wait for more bytes; otherwise the
      // case falls through to OK so the status and handshake state are still handled.
      case BUFFER_UNDERFLOW:
        if( expandNetIn(decode(7127, 12252)) ) {
          ByteCounter.markProgress(counter);
          break;
        }
        // nothing expanded: go on as for a completed unwrap
      case OK:
        ByteCounter.markProgress(counter);
        if( engResult.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_TASK ) {
          assert canProduceAppData;
          // Pending tasks are left for the caller, which can find them through needsTask.
          if( canTask ) {
            return handshakeFinished ? 1 : 0;
          }
          runDelegatedTasks();
        } else if( engResult.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.FINISHED ) {
          assert canProduceAppData;
          handshakeFinished = true;
        }
        break;

      default:
        throw new SSLException(decode(7146, 12949) + engResult.getStatus());
      }

      // Keeps unwrapping while bytes remain, unless the last result showed that they form an
      // incomplete record.
      if( netIn.position() != 0 && engResult.getStatus() != SSLEngineResult.Status.BUFFER_UNDERFLOW ) {
        continue;
      }
      assert netIn.position() == 0 || engResult.getStatus() == SSLEngineResult.Status.BUFFER_UNDERFLOW;
      return handshakeFinished ? 1 : 0;
    }
  }

  /**
   * Wraps data from the buffer and writes it to the channel.
   *
   * @return the number of bytes consumed from the buffer
   */
  private int wrap( ByteBuffer buffer, ByteCounter counter, boolean canTask ) throws IOException {
    // Flushes pending output first and returns 0 if the socket still holds it back. Otherwise it
    // wraps from buffer into a cleared netOut, retrying after growing netOut when nothing fit,
    // then makes one write attempt. The result is the number of plaintext bytes consumed.
    int bytesConsumed = 0;
    int bytesProduced = 0;
    if( netOut.hasRemaining() && !writeFully(netOut, counter) ) {
      return bytesConsumed;
    }
    // Safe to clear only because the check above has fully flushed netOut.
    netOut.clear();
    while( true ) {
      SSLEngineResult engResult = engine.wrap( buffer, netOut );
      bytesConsumed += engResult.bytesConsumed();
      bytesProduced += engResult.bytesProduced();

      switch( engResult.getStatus() ) {
      case OK:
        // OK with nothing consumed and nothing produced would make callers loop forever, so it is
        // turned into an error.
        if( bytesProduced == 0 && bytesConsumed == 0 ) {
          throw new IOException(decode(7124, 14466) + engResult.getStatus());
        }
        ByteCounter.markProgress(counter);
        // With canTask the tasks are left for the caller.
        if( engResult.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_TASK && !canTask ) {
          runDelegatedTasks();
        }
        break;

      // Output that was already produced is flushed first; if nothing was produced, netOut grows
      // and the wrap is retried.
      case BUFFER_OVERFLOW:
        if( bytesProduced > 0 ) {
          ByteCounter.markProgress(counter);
        } else {
          ensureNetOutCapacity(decode(7123, -24632));
        }
        break;

      default:
        // After closeOutbound, the warnings show both the current call stack and the one recorded
        // in closeCause.
        if( outboundClosed && log.isWarnEnabled() ) {
          log.warn(decode(7115, 17071), new Exception(decode(7130, -21006)));
          log.warn(decode(7109, 27694), closeCause);
        }
        if( engResult.getStatus() == SSLEngineResult.Status.CLOSED ) {
          throw new IOException(decode(7164, -836) + engResult.getStatus());
        }
        throw new SSLException(decode(7163, 11355) + engResult.getStatus());
      }

      // nothing produced because the output buffer was too small: retry with the expanded one
      if( engResult.getStatus() == SSLEngineResult.Status.BUFFER_OVERFLOW && bytesProduced == 0 ) {
        // netOut is still empty here, which keeps the cleared-buffer precondition of
        // ensureNetOutCapacity true.
        continue;
      }
      // The flip leaves netOut drained, so whatever the socket does not take stays pending for the
      // next call.
      netOut.flip();
      if( netOut.hasRemaining() ) {
        writeFully(netOut, counter);
      }
      return bytesConsumed;
    }
  }

  /**
   * Wraps and writes the application data in the buffer.
   *
   * @return true if all data has been consumed and written
   */
  public boolean write( ByteBuffer buffer, ByteCounter counter, boolean canTask ) throws IOException {
    // Refuses to run after closeOutbound, logging where the close happened when warnings are
    // enabled.
    boolean allConsumed = true;
    if( outboundClosed ) {
      if( log.isWarnEnabled() ) {
        log.warn(decode(7117, -21504), new Exception(decode(7130, -21006)));
        log.warn(decode(7121, -12211), closeCause);
      }
      throw new SSLException(decode(7152, -20651));
    }

    if( buffer.hasRemaining() ) {
      while( true ) {
        // Each wrap call produces output once; the loop keeps going only while the socket took all
        // of it, the last wrap consumed data, and data remains.
        int consumed = wrap( buffer, counter, canTask );
        allConsumed = !buffer.hasRemaining();
        // A partial write or a wrap that consumed nothing ends the loop, and the caller retries
        // when the channel becomes writable.
        if( !netOut.hasRemaining() && consumed > 0 && !allConsumed ) {
          continue;
        }
        if( !allConsumed && !netOut.hasRemaining() ) {
        }
        break;
      }
    } else if( needsWrap() ) {
      int consumed = wrap( buffer, counter, canTask );
      assert consumed == 0;
    } else if( netOut.hasRemaining() ) {
      writeFully( netOut, counter );
    }
    // True only when every byte of the buffer was consumed and the encrypted output has left
    // netOut.
    return allConsumed && !netOut.hasRemaining();
  }

  /**
   * Can be called again until it returns true. The first call closes the engine's outbound side;
   * each call flushes pending output, wraps the closing data and tries to write it. It returns
   * false while bytes remain unwritten or the engine still needs a wrap.
   */
  public boolean closeOutbound() throws IOException {

    final boolean finished;

    if( !outboundClosed ) {
      engine.closeOutbound();
      if( log.isWarnEnabled() )
        closeCause = new Exception(decode(7105, 22111));
      outboundClosed = true;
    }
    if( netOut.hasRemaining() ) {
      // Passing null as the counter means close traffic is not counted.
      if( !writeFully(netOut, null) )
        return false;
    }
    netOut.clear();

    SSLEngineResult engResult = engine.wrap( emptyBuffer, netOut);
    // After closeOutbound the engine should only report CLOSED, so any other status is an error.
    if( engResult.getStatus() != SSLEngineResult.Status.CLOSED )
      throw new SSLException(decode(7118, -11188));

    netOut.flip();
    if( netOut.hasRemaining() ) {
      writeFully(netOut, null);
    }

    // could not write right away the last buffered data, so not done
    if( netOut.hasRemaining() ) {
      return false;
    }

    // NEED_WRAP means the engine has more closing data, so the caller must call again.
    if( engResult.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_WRAP ) {
      finished = false;
    } else {
      finished = true;
    }

    return finished;
  }


  /**
   * Closes the connection, sending a close notification if still possible.
   */
  public void close(ByteBuffer netOut) throws IOException {
    // The parameter hides the netOut field, so the closing wrap goes into the buffer given by the
    // caller, not into this instance's buffer.
    try {
      engine.closeOutbound();
      if (!engine.isOutboundDone()){
        netOut.clear();
        engine.wrap(emptyBuffer, netOut);
        netOut.clear();
      }
    } finally {
      // Nested finally blocks close the socket channel even when wrap or closeInbound throws.
      try{
        engine.closeInbound();
      } finally {
        channel.close();
      }
    }
  }

  /**
   * These three report the engine's live handshake status, not the handshakeStatus field kept by
   * doHandshake.
   */
  public boolean needsWrap() {
    return engine.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_WRAP;
  }

  public boolean needsUnwrap() {
    return engine.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_UNWRAP;
  }

  public boolean needsTask() {
    return engine.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_TASK;
  }

  /**
   * Adds the peer's address and port when the socket is connected, and another table string
   * otherwise.
   */
  private final void log(String message) {
    if(channel.socket()!=null && channel.socket().getInetAddress()!= null)
      log.debug(message + decode(7125, 28515)+channel.socket().getInetAddress().getHostAddress()+""+channel.socket().getPort());
    else
      log.debug(message + decode(7112, 11217));
  }

  /**
   * Package-level access to the engine, for code that needs more than this class offers.
   */
  static SSLEngine getEngine(TlsChannel tlsChannel) {
    return tlsChannel.engine;
  }

  // Decodes, and caches, one of the encoded strings of the table
  private static String decode(int id, int seed) {
    // Maps the id to a table slot by XORing with 0x1be6 and keeping 16 bits; for example, 7153
    // selects slot 23. The result is cached, so each slot is decoded only once.
    int index = (id ^ 0x1be6) & 0xffff;
    if (DECODED_STRINGS[index] == null) {
      char[] chars = ENCODED_STRINGS[index].toCharArray();
      int key;
      // The low byte of the first character selects a key byte from the 256-entry switch.
      switch (chars[0] & 0xff) {
        case 0: key = 20; break;
        case 1: key = 185; break;
        case 2: key = 35; break;
        case 3: key = 191; break;
        case 4: key = 223; break;
        case 5: key = 113; break;
        case 6: key = 195; break;
        case 7: key = 106; break;
        case 8: key = 153; break;
        case 9: key = 189; break;
        case 10: key = 37; break;
        case 11: key = 225; break;
        case 12: key = 207; break;
        case 13: key = 23; break;
        case 14: key = 58; break;
        case 15: key = 105; break;
        case 16: key = 78; break;
        case 17: key = 1; break;
        case 18: key = 21; break;
        case 19: key = 41; break;
        case 20: key = 6; break;
        case 21: key = 227; break;
        case 22: key = 243; break;
        case 23: key = 88; break;
        case 24: key = 59; break;
        case 25: key = 122; break;
        case 26: key = 209; break;
        case 27: key = 174; break;
        case 28: key = 177; break;
        case 29: key = 247; break;
        case 30: key = 45; break;
        case 31: key = 166; break;
        case 32: key = 144; break;
        case 33: key = 91; break;
        case 34: key = 179; break;
        case 35: key = 17; break;
        case 36: key = 139; break;
        case 37: key = 158; break;
        case 38: key = 14; break;
        case 39: key = 208; break;
        case 40: key = 211; break;
        case 41: key = 157; break;
        case 42: key = 149; break;
        case 43: key = 30; break;
        case 44: key = 54; break;
        case 45: key = 196; break;
        case 46: key = 92; break;
        case 47: key = 53; break;
        case 48: key = 210; break;
        case 49: key = 254; break;
        case 50: key = 242; break;
        case 51: key = 141; break;
        case 52: key = 82; break;
        case 53: key = 83; break;
        case 54: key = 152; break;
        case 55: key = 180; break;
        case 56: key = 154; break;
        case 57: key = 182; break;
        case 58: key = 90; break;
        case 59: key = 160; break;
        case 60: key = 175; break;
        case 61: key = 76; break;
        case 62: key = 33; break;
        case 63: key = 235; break;
        case 64: key = 224; break;
        case 65: key = 186; break;
        case 66: key = 48; break;
        case 67: key = 221; break;
        case 68: key = 197; break;
        case 69: key = 206; break;
        case 70: key = 64; break;
        case 71: key = 165; break;
        case 72: key = 85; break;
        case 73: key = 102; break;
        case 74: key = 86; break;
        case 75: key = 140; break;
        case 76: key = 128; break;
        case 77: key = 112; break;
        case 78: key = 49; break;
        case 79: key = 67; break;
        case 80: key = 110; break;
        case 81: key = 126; break;
        case 82: key = 36; break;
        case 83: key = 51; break;
        case 84: key = 24; break;
        case 85: key = 255; break;
        case 86: key = 29; break;
        case 87: key = 146; break;
        case 88: key = 215; break;
        case 89: key = 60; break;
        case 90: key = 232; break;
        case 91: key = 190; break;
        case 92: key = 0; break;
        case 93: key = 115; break;
        case 94: key = 251; break;
        case 95: key = 69; break;
        case 96: key = 214; break;
        case 97: key = 47; break;
        case 98: key = 237; break;
        case 99: key = 22; break;
        case 100: key = 96; break;
        case 101: key = 43; break;
        case 102: key = 94; break;
        case 103: key = 108; break;
        case 104: key = 252; break;
        case 105: key = 46; break;
        case 106: key = 100; break;
        case 107: key = 159; break;
        case 108: key = 7; break;
        case 109: key = 202; break;
        case 110: key = 168; break;
        case 111: key = 84; break;
        case 112: key = 236; break;
        case 113: key = 147; break;
        case 114: key = 56; break;
        case 115: key = 124; break;
        case 116: key = 163; break;
        case 117: key = 178; break;
        case 118: key = 11; break;
        case 119: key = 161; break;
        case 120: key = 219; break;
        case 121: key = 5; break;
        case 122: key = 234; break;
        case 123: key = 87; break;
        case 124: key = 31; break;
        case 125: key = 44; break;
        case 126: key = 216; break;
        case 127: key = 198; break;
        case 128: key = 28; break;
        case 129: key = 129; break;
        case 130: key = 73; break;
        case 131: key = 15; break;
        case 132: key = 119; break;
        case 133: key = 151; break;
        case 134: key = 132; break;
        case 135: key = 103; break;
        case 136: key = 52; break;
        case 137: key = 171; break;
        case 138: key = 173; break;
        case 139: key = 66; break;
        case 140: key = 98; break;
        case 141: key = 199; break;
        case 142: key = 130; break;
        case 143: key = 16; break;
        case 144: key = 230; break;
        case 145: key = 99; break;
        case 146: key = 123; break;
        case 147: key = 246; break;
        case 148: key = 231; break;
        case 149: key = 134; break;
        case 150: key = 201; break;
        case 151: key = 121; break;
        case 152: key = 104; break;
        case 153: key = 136; break;
        case 154: key = 250; break;
        case 155: key = 50; break;
        case 156: key = 172; break;
        case 157: key = 212; break;
        case 158: key = 117; break;
        case 159: key = 77; break;
        case 160: key = 72; break;
        case 161: key = 2; break;
        case 162: key = 71; break;
        case 163: key = 26; break;
        case 164: key = 138; break;
        case 165: key = 167; break;
        case 166: key = 111; break;
        case 167: key = 75; break;
        case 168: key = 3; break;
        case 169: key = 101; break;
        case 170: key = 133; break;
        case 171: key = 62; break;
        case 172: key = 89; break;
        case 173: key = 238; break;
        case 174: key = 239; break;
        case 175: key = 97; break;
        case 176: key = 120; break;
        case 177: key = 63; break;
        case 178: key = 57; break;
        case 179: key = 42; break;
        case 180: key = 18; break;
        case 181: key = 9; break;
        case 182: key = 205; break;
        case 183: key = 217; break;
        case 184: key = 192; break;
        case 185: key = 228; break;
        case 186: key = 32; break;
        case 187: key = 176; break;
        case 188: key = 226; break;
        case 189: key = 81; break;
        case 190: key = 142; break;
        case 191: key = 70; break;
        case 192: key = 27; break;
        case 193: key = 95; break;
        case 194: key = 222; break;
        case 195: key = 193; break;
        case 196: key = 38; break;
        case 197: key = 34; break;
        case 198: key = 19; break;
        case 199: key = 39; break;
        case 200: key = 118; break;
        case 201: key = 194; break;
        case 202: key = 187; break;
        case 203: key = 183; break;
        case 204: key = 74; break;
        case 205: key = 65; break;
        case 206: key = 233; break;
        case 207: key = 150; break;
        case 208: key = 114; break;
        case 209: key = 155; break;
        case 210: key = 253; break;
        case 211: key = 204; break;
        case 212: key = 109; break;
        case 213: key = 4; break;
        case 214: key = 79; break;
        case 215: key = 170; break;
        case 216: key = 148; break;
        case 217: key = 203; break;
        case 218: key = 127; break;
        case 219: key = 181; break;
        case 220: key = 184; break;
        case 221: key = 8; break;
        case 222: key = 240; break;
        case 223: key = 107; break;
        case 224: key = 125; break;
        case 225: key = 213; break;
        case 226: key = 131; break;
        case 227: key = 164; break;
        case 228: key = 25; break;
        case 229: key = 10; break;
        case 230: key = 162; break;
        case 231: key = 145; break;
        case 232: key = 200; break;
        case 233: key = 245; break;
        case 234: key = 61; break;
        case 235: key = 169; break;
        case 236: key = 93; break;
        case 237: key = 248; break;
        case 238: key = 13; break;
        case 239: key = 55; break;
        case 240: key = 116; break;
        case 241: key = 218; break;
        case 242: key = 80; break;
        case 243: key = 188; break;
        case 244: key = 12; break;
        case 245: key = 137; break;
        case 246: key = 156; break;
        case 247: key = 40; break;
        case 248: key = 249; break;
        case 249: key = 68; break;
        case 250: key = 135; break;
        case 251: key = 220; break;
        case 252: key = 241; break;
        case 253: key = 143; break;
        case 254: key = 229; break;
        default: key = 244; break;
      }
      // Two starting keys come from the seed's low and second bytes, each reduced by the key byte
      // modulo 256.
      int evenKey = (seed & 0xff) - key;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((seed & 0xffff) >>> 8) - key;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even and odd positions use separate rolling keys.
      for (int i = 0; i < chars.length; i++) {
        char current = chars[i];
        if (i % 2 == 0) {
          chars[i] = (char) (current ^ evenKey);
          // The key rotates right by 3 within 8 bits and is then XORed with the decoded character;
          // for example, key 1 rotates to 32.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (current ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      // Interned and stored, so later calls with the same id return this instance.
      DECODED_STRINGS[index] = new String(chars).intern();
    }
    return DECODED_STRINGS[index];
  }
}
