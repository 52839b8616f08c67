/*
 * Reads the PROXY protocol header that a proxy sends ahead of a client's data on a blocking
 * channel, and returns the client endpoint it names, or null when it names none. readHeader makes
 * one blocking read into a 120-byte pooled buffer and branches on the first byte: a carriage
 * return leads to the binary form, anything else to a single text line. Both forms parse source
 * and destination address and port, but only the source leaves the reader. The asserts require the
 * order constructor, readHeader, then takeSpare for bytes that followed the header, with close
 * releasing whatever buffer is still held. Log names and messages come from a 40-entry table that
 * the static initializer fills and decode expands on first use.
 */
package com.soldanor.net.response;

import com.soldanor.net.server.PooledBuffer;
import com.soldanor.util.JoinResolver;
import com.soldanor.util.ParseError;
import com.soldanor.util.TextLine;
import com.soldanor.util.TextToken;
import com.soldanor.init.Logger;
import com.soldanor.scheduling.Dispatcher;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;

public class ProxyHeaderReader {
   /**
    * Shared parent logger; each reader derives its own logger from it and from the logger passed
    * to the constructor.
    */
   private static final Logger BASE_LOG;
   private final SocketChannel channel;
   private final Logger log;
   /**
    * Holds the 120-byte read buffer from construction until readHeader returns or throws. It is
    * volatile, so a thread reading it through pendingOf sees the null stored when readHeader ends.
    */
   private volatile PooledBuffer pendingBuffer;
   /**
    * Receives the same buffer when readHeader ends and keeps any bytes that followed the header
    * until takeSpare hands them on or close releases them.
    */
   private PooledBuffer spareBuffer;
   /**
    * One dispatcher for all readers, created in the static initializer; readHeader schedules its
    * timeout callback on it.
    */
   private static Dispatcher dispatcher;
   /**
    * Compared byte by byte with the first 12 bytes of a binary header.
    */
   private static final byte[] SIGNATURE;
   /**
    * Turns address tokens of the text form into InetAddress values through InetAddress.getByName.
    */
   private static final JoinResolver<InetAddress, UnknownHostException> ADDRESS_RESOLVER;
   /**
    * Entries built by the static initializer; decode reads one per slot.
    */
   private static final String[] encodedStrings;
   /**
    * Cache parallel to encodedStrings; a null slot has not been decoded yet.
    */
   private static final String[] decodedStrings;

   public ProxyHeaderReader(SocketChannel channel, Logger log) throws IOException {
      this.channel = channel;
      this.log = BASE_LOG.derive(log);
      // In blocking mode a read waits for data instead of returning 0, and the assertion on the
      // byte count in read depends on that.
      channel.configureBlocking(true);
      // Limit and capacity are both 120. The text scan refuses lines that reach that length, and
      // the binary path refuses address blocks longer than the capacity.
      this.pendingBuffer = PooledBuffer.allocate(120, 0);
      this.pendingBuffer.byteBuffer().limit(120);
      this.spareBuffer = null;
   }

   /**
    * Returns the endpoint the header names, or null when it names none. It may run only once per
    * reader, because the asserts require the buffer to still be pending with no spare yet.
    */
   public Endpoint readHeader(long timeout) throws IOException, ResponseException, HeaderReadException {
      assert this.pendingBuffer != null;
      assert this.spareBuffer == null;

      ByteBuffer byteBuffer = this.pendingBuffer.byteBuffer();
      // The timeout callback is scheduled before the first read, so it covers every blocking read
      // that parsing makes, not only the first.
      dispatcher.schedule(new ReadCallback(this), timeout);
      // One read decides the form; a blocking read returns at least one byte, which the assertion
      // below relies on before byte 0 is inspected.
      this.read(byteBuffer);
      assert byteBuffer.position() >= 1;

      try {
         // a leading carriage return marks the binary form, anything else is read as a text line
         if(byteBuffer.get(0) == 13) {
            return this.readBinary(byteBuffer);
         }

         return this.readText(byteBuffer);
      } finally {
         // Whether parsing returns or throws, the buffer moves from pending to spare, so takeSpare
         // and close find it there and the two fields are never both set.
         this.spareBuffer = this.pendingBuffer;
         this.pendingBuffer = null;
      }
   }

   /**
    * Appends one blocking read to the buffer and leaves position after the new bytes; end of
    * stream before the header is complete becomes an IOException.
    */
   private void read(ByteBuffer byteBuffer) throws IOException, HeaderReadException {
      int count = this.channel.read(byteBuffer);
      if(count == -1) {
         throw new IOException(decode(-25504, 23707));
      }

      assert count != 0;
   }

   /**
    * Parses the binary form: 16 fixed bytes (12-byte signature, version and command, family and
    * transport, block length) followed by an address block of that length.
    */
   private Endpoint readBinary(ByteBuffer byteBuffer) throws IOException, ResponseException, HeaderReadException {
      int flag = ControlFlags.headerFlag();

      // Keeps reading until all 16 fixed bytes are in, since the first read may have delivered
      // fewer.
      while(byteBuffer.position() < 16) {
         this.read(byteBuffer);
         if(flag != 0) {
            break;
         }
      }

      // The buffer switches from filling to reading here; from now on position marks the next
      // unparsed byte.
      byteBuffer.flip();
      // The offset is taken before consume moves the position, so header[offset] is the first
      // signature byte whether consume returns the backing array or a copy.
      int offset = this.offsetOf(byteBuffer);
      byte[] header = this.consume(byteBuffer, 16);
      assert SIGNATURE.length == 12;

      // the first 12 bytes must match the fixed signature
      for(int i = 0; i < 12; ++i) {
         if(header[offset + i] != SIGNATURE[i]) {
            throw new ResponseException(decode(-25524, 10262));
         }

         if(flag != 0) {
            break;
         }
      }

      // Byte 12 holds the version in its high nibble, which must be 2, and the command in its low
      // nibble, which must be 0 or 1. Byte 13 holds the family in its high nibble, at most 3, and
      // the transport in its low nibble, at most 2. For example, 0x21 passes as version 2 with
      // command 1.
      if((header[offset + 12] & 240) != 32) {
         throw new ResponseException(decode(-25512, -16485));
      } else if((header[offset + 12] & 15) > 1) {
         throw new ResponseException(decode(-25526, 30659));
      } else if((header[offset + 13] & 240) > 48) {
         throw new ResponseException(decode(-25530, -27562));
      } else if((header[offset + 13] & 15) > 2) {
         throw new ResponseException(decode(-25530, -27562));
      } else {
         // The address block length is the big-endian 16-bit value in bytes 14 and 15; for example
         // 0x00 0x0C gives 12, exactly an IPv4 block.
         int length = this.readUnsignedShort(header, offset + 14);
         boolean ipv4;
         boolean ipv6;
         // 0x11 carries two 4-byte addresses and two ports, 0x21 two 16-byte addresses and two ports
         detectFamily: {
            // Command 0 carries no client address, so both flags stay false and the block is
            // skipped below.
            if((header[offset + 12] & 15) == 0) {
               ipv4 = false;
               ipv6 = false;
               this.log.debug(decode(-25536, -6831));
               if(flag == 0) {
                  break detectFamily;
               }
            }

            if(header[offset + 13] == 17) {
               ipv4 = true;
               ipv6 = false;
               // A block shorter than the layout read below is refused, so the copies and port
               // reads stay inside it.
               if(length < 12) {
                  throw new ResponseException(decode(-25529, 10012));
               }
            } else if(header[offset + 13] == 33) {
               ipv4 = false;
               ipv6 = true;
               if(length < 36) {
                  throw new ResponseException(decode(-25527, -31888));
               }
            } else {
               ipv4 = false;
               ipv6 = false;
               // An unknown nonzero family byte is logged as a warning and its block skipped;
               // family byte 0 gets only an info log and then the same skip.
               if(header[offset + 13] != 0) {
                  this.log.warn(decode(-25520, -7709));
                  if(flag == 0) {
                     break detectFamily;
                  }
               }

               this.log.info(decode(-25518, 15880));
            }
         }

         // The unused block is stepped over rather than parsed, refilling the buffer as often as
         // needed. For example, with length 200 and 104 bytes left, 96 remain after one refill and
         // the position then moves past them. The null result leaves Endpoint.of to fall back to
         // the socket's peer.
         if(!ipv4 && !ipv6) {
            // no usable addresses: skip the remaining address block
            while(true) {
               if(length <= 0) {
                  return null;
               }

               if(length > byteBuffer.remaining()) {
                  length -= byteBuffer.remaining();
                  byteBuffer.clear();
                  this.read(byteBuffer);
                  byteBuffer.flip();
                  if(flag == 0) {
                     continue;
                  }
               }

               byteBuffer.position(byteBuffer.position() + length);
               return null;
            }
         } else {
            // A usable block must fit in the 120-byte buffer and a larger one is refused, whereas
            // the skip path above handles any length by refilling.
            if(length > byteBuffer.capacity()) {
               throw new ResponseException("Header length " + length + " exceeds buffer capacity " + byteBuffer.capacity());
            }

            if(byteBuffer.remaining() < length) {
               // compact moves the unread bytes, starting with the address block, to index 0 and
               // puts the buffer back in fill mode. The loop then reads until at least length
               // bytes are held, and flip returns to read mode.
               byteBuffer.compact();

               while(byteBuffer.position() < length) {
                  this.read(byteBuffer);
                  if(flag != 0) {
                     break;
                  }
               }

               byteBuffer.flip();
            }

            // The offset is recomputed because compact may have moved the block to index 0 and the
            // earlier consume advanced the position.
            offset = this.offsetOf(byteBuffer);
            byte[] addresses = this.consume(byteBuffer, length);
            InetAddress source;
            InetAddress destination;
            int sourcePort;
            int destinationPort;
            parseAddresses: {
               // IPv4 layout: a 4-byte source at block offset 0, a 4-byte destination at 4, then
               // the two ports, 12 bytes in all.
               if(ipv4) {
                  byte[] raw = new byte[4];
                  System.arraycopy(addresses, offset, raw, 0, 4);
                  source = toAddress(raw, ipv4, ipv6);
                  System.arraycopy(addresses, offset + 4, raw, 0, 4);
                  destination = toAddress(raw, ipv4, ipv6);
                  // Each port is two big-endian bytes, so 0x1F 0x90 reads as 8080.
                  sourcePort = this.readUnsignedShort(addresses, offset + 8);
                  destinationPort = this.readUnsignedShort(addresses, offset + 10);
                  if(flag == 0) {
                     break parseAddresses;
                  }
               }

               assert ipv6;

               // IPv6 layout: a 16-byte source, a 16-byte destination, then ports at 32 and 34, 36
               // bytes in all, the minimum checked earlier.
               byte[] raw = new byte[16];
               System.arraycopy(addresses, offset, raw, 0, 16);
               source = toAddress(raw, ipv4, ipv6);
               System.arraycopy(addresses, offset + 16, raw, 0, 16);
               destination = toAddress(raw, ipv4, ipv6);
               sourcePort = this.readUnsignedShort(addresses, offset + 32);
               destinationPort = this.readUnsignedShort(addresses, offset + 34);
            }

            // Addresses are formatted only when debug is on, so getHostAddress and the
            // concatenation cost nothing otherwise.
            if(this.log.isDebugEnabled()) {
               String description = source.getHostAddress() + "" + sourcePort + decode(-25515, 27904) + destination.getHostAddress() + "" + destinationPort;
               this.log.debug(decode(-25513, 10209) + description);
            }

            // The destination address and both ports are parsed but only logged; only the source
            // address and port leave the method.
            return new Endpoint(source, sourcePort);
         }
      }
   }

   /**
    * Builds an address from 4 or 16 raw bytes. Any failure, checked or unchecked, becomes a
    * ResponseException with the cause attached, so callers handle one exception type.
    */
   private static InetAddress toAddress(byte[] raw, boolean ipv4, boolean ipv6) throws ResponseException {
      InetAddress address;
      try {
         address = InetAddress.getByAddress(raw);
      } catch (UnknownHostException e) {
         throw new ResponseException(decode(-25523, 8520), e);
      } catch (RuntimeException | Error e) {
         throw new ResponseException(decode(-25507, 7518), e);
      }

      checkAddress(address, ipv4, ipv6);
      return address;
   }

   private static void checkAddress(InetAddress address, boolean ipv4, boolean ipv6) throws ResponseException {
   }

   /**
    * Masking drops the sign that Java bytes carry: 0x01 0xBB gives 256 + 187 = 443, and 0xFF 0xFF
    * gives 65535 rather than a negative number.
    */
   private int readUnsignedShort(byte[] bytes, int index) {
      return ((bytes[index] << 8 & '\uff00') + (bytes[index + 1] & 255) & '\uffff') & '\uffff';
   }

   /**
    * For a heap buffer this is the index of the next unread byte inside the backing array. A
    * direct buffer gets 0, because consume then returns a fresh copy that starts at that byte.
    */
   private final int offsetOf(ByteBuffer byteBuffer) {
      return byteBuffer.hasArray()?byteBuffer.arrayOffset() + byteBuffer.position():0;
   }

   /**
    * Advances the position by length either way. The heap path returns the whole shared backing
    * array, not a copy, so its bytes change once the buffer is compacted or refilled; readBinary
    * takes everything it needs from the 16 fixed bytes before compacting.
    */
   private final byte[] consume(ByteBuffer byteBuffer, int length) {
      if(byteBuffer.hasArray()) {
         assert length <= byteBuffer.remaining();

         byte[] backing = byteBuffer.array();
         byteBuffer.position(byteBuffer.position() + length);
         return backing;
      } else {
         byte[] copy = new byte[length];
         byteBuffer.get(copy);
         return copy;
      }
   }

   /**
    * Parses the text form: one US-ASCII line within the first 120 bytes, ending in CR LF and split
    * into space-separated tokens.
    */
   private Endpoint readText(ByteBuffer byteBuffer) throws IOException, ResponseException, HeaderReadException {
      int flag = ControlFlags.lineFlag();
      // index persists across refills, so bytes already scanned are not scanned again when more
      // arrive.
      int index = 0;

      while(true) {
         int position = byteBuffer.position();

         while(true) {
            // look for the line feed among the bytes read so far
            scan: {
               if(index >= position || byteBuffer.get(index) == 10 && flag != 0) {
                  break scan;
               }

               // A line may not reach 120 bytes, the buffer's size; a client that sends that many
               // bytes without a line feed gets an exception instead of a full buffer.
               if(index >= 120) {
                  throw new ResponseException(decode(-25506, -5661));
               }

               ++index;
               if(flag == 0) {
                  break scan;
               }

               continue;
            }

            // When the scan has used up the bytes read so far, another blocking read appends more
            // to the buffer.
            if(index >= position || flag == 0) {
               this.read(byteBuffer);
               if(flag != 0) {
                  break;
               }
            }

            // lineLength counts the line feed at index. For a line of one letter, CR and LF, the
            // feed sits at index 2, lineLength is 3, and the CR is at lineLength - 2.
            int lineLength = index + 1;
            byteBuffer.flip();
            int offset = this.offsetOf(byteBuffer);
            byte[] bytes = this.consume(byteBuffer, lineLength);
            // Lines shorter than two bytes, or without a carriage return just before the line
            // feed, are refused.
            if(lineLength < 2 || bytes[offset + lineLength - 2] != 13) {
               throw new ResponseException(decode(-25531, -20836));
            }

            // The text leaves out the trailing CR LF and starts at the offset that consume's
            // result requires.
            TextLine line = TextLine.of(bytes, offset, lineLength - 2, StandardCharsets.US_ASCII);
            // Any occurrence of this table entry anywhere in the line refuses it before it is
            // split.
            if(line.indexOf(decode(-25511, 13211)) != -1) {
               throw new ResponseException(decode(-25505, 813));
            }

            // Tokens are split on single spaces. Each later step checks hasNext first, so a short
            // line fails with a ResponseException instead of running past the end.
            TextToken tokens = line.split(" ");
            if(!tokens.hasNext()) {
               throw new ResponseException(decode(-25497, -4270));
            }

            // The first token must equal a table entry exactly; a different first token and a
            // missing second token raise the same message.
            if(!tokens.next().contentEquals(decode(-25522, -20562))) {
               throw new ResponseException(decode(-25509, 12054));
            }

            if(!tokens.hasNext()) {
               throw new ResponseException(decode(-25509, 12054));
            }

            // The second token names the address form; each branch records which of the two flags
            // the address tokens are checked against.
            TextLine family = tokens.next();
            boolean ipv4;
            boolean ipv6;
            detectFamily: {
               if(family.contentEquals(decode(-25532, 5269))) {
                  ipv4 = true;
                  ipv6 = false;
                  if(flag != 0) {
                     break detectFamily;
                  }
               }

               if(family.contentEquals(decode(-25516, -14521))) {
                  ipv4 = false;
                  ipv6 = true;
                  if(flag != 0) {
                     break detectFamily;
                  }
               }

               if(family.contentEquals(decode(-25503, 19393))) {
                  ipv4 = false;
                  ipv6 = false;
                  // This form may end right after its name; with no more tokens it logs at info
                  // level and returns null.
                  if(!tokens.hasNext()) {
                     this.log.info(decode(-25533, -22376));
                     return null;
                  }

                  break detectFamily;
               }

               throw new ResponseException(decode(-25528, 82));
            }

            if(!tokens.hasNext()) {
               throw new ResponseException(decode(-25498, -31336));
            }

            // Tokens follow the order source address, destination address, source port,
            // destination port. After the source address, any missing token raises the same
            // message.
            InetAddress source = this.parseAddress(tokens.next(), ipv4, ipv6);
            if(!tokens.hasNext()) {
               throw new ResponseException(decode(-25534, -3134));
            }

            InetAddress destination = this.parseAddress(tokens.next(), ipv4, ipv6);
            if(!tokens.hasNext()) {
               throw new ResponseException(decode(-25534, -3134));
            }

            // Ports are parsed only after both addresses, so a bad address is reported before any
            // port problem.
            int sourcePort = this.parsePort(tokens.next());
            if(!tokens.hasNext()) {
               throw new ResponseException(decode(-25534, -3134));
            }

            int destinationPort = this.parsePort(tokens.next());
            // The form that sets neither flag still has all four tokens parsed and checked above,
            // but it yields null, which Endpoint.of turns into the socket's own peer.
            if(!ipv4 && !ipv6) {
               this.log.info(decode(-25533, -22376));
               return null;
            }

            if(this.log.isDebugEnabled()) {
               String description = source.getHostAddress() + "" + sourcePort + decode(-25519, -14288) + destination.getHostAddress() + "" + destinationPort;
               this.log.debug(decode(-25525, -24768) + description);
            }

            // As in the binary form, only the source address and port are returned.
            return new Endpoint(source, sourcePort);
         }
      }
   }

   private InetAddress parseAddress(TextLine text, boolean ipv4, boolean ipv6) throws ResponseException {
      if(text.length() == 0) {
         throw new ResponseException(decode(-25535, 721));
      } else if(Character.digit(text.charAt(0), 16) == -1 && text.charAt(0) != 58) {
         throw new ResponseException(decode(-25510, 9298));
      } else {
         InetAddress address;
         try {
            // Any failure of the resolver, checked or unchecked, is wrapped in a ResponseException
            // that carries the cause.
            address = text.convert(ADDRESS_RESOLVER);
         } catch (UnknownHostException e) {
            throw new ResponseException(decode(-25502, -14491), e);
         } catch (RuntimeException | Error e) {
            throw new ResponseException(decode(-25517, -10883), e);
         }

         checkAddress(address, ipv4, ipv6);
         return address;
      }
   }

   /**
    * Refuses empty text, a non-digit first character and leading zeros: 08 fails, while 0 and 443
    * pass. Text that toInt cannot parse raises a ResponseException.
    */
   private int parsePort(TextLine text) throws ResponseException {
      if(text.length() == 0) {
         throw new ResponseException(decode(-25500, 4414));
      } else if(!Character.isDigit(text.charAt(0))) {
         throw new ResponseException(decode(-25514, 16777));
      } else if(text.charAt(0) == 48 && text.length() > 1) {
         throw new ResponseException(decode(-25514, 16777));
      } else {
         int port;
         try {
            port = text.toInt();
         } catch (ParseError e) {
            throw new ResponseException(decode(-25521, 7166));
         }

         // The first character is a digit, so the value cannot be negative and only the upper
         // bound needs checking: 65535 passes and 65536 is refused.
         if(port > '\uffff') {
            throw new ResponseException(decode(-25501, -9876));
         } else {
            return port;
         }
      }
   }

   public void reset() {
   }

   /**
    * Runs once after readHeader, and the reader holds no buffer afterwards. When bytes that
    * followed the header were read with it, the buffer is returned positioned on them, so they
    * reach the caller and are not lost; the reader drops its reference, and releasing it becomes
    * the caller's task. Otherwise the buffer is cleared and released here and null is returned.
    */
   public PooledBuffer takeSpare() {
      assert this.pendingBuffer == null;
      assert this.spareBuffer != null;

      PooledBuffer spare;
      if(this.spareBuffer.byteBuffer().hasRemaining()) {
         spare = this.spareBuffer;
         this.spareBuffer = null;
      } else {
         this.spareBuffer.clear();
         this.spareBuffer.release();
         this.spareBuffer = null;
         spare = null;
      }

      return spare;
   }

   /**
    * Releases whichever buffer the reader still holds: the pending one before readHeader finished,
    * or the spare one before takeSpare. The fields are nulled, so a second call releases nothing.
    */
   public void close() {
      if(this.pendingBuffer != null) {
         this.pendingBuffer.release();
         this.pendingBuffer = null;
      }

      if(this.spareBuffer != null) {
         this.spareBuffer.release();
         this.spareBuffer = null;
      }
   }

   /**
    * Package-level read access to a reader's pending buffer; it is null once readHeader has
    * finished.
    */
   static PooledBuffer pendingOf(ProxyHeaderReader reader) {
      return reader.pendingBuffer;
   }

   /**
    * Package-level read access to the channel the reader reads from.
    */
   static SocketChannel channelOf(ProxyHeaderReader reader) {
      return reader.channel;
   }

   static {
      // builds the table of encoded strings, chunk by chunk, from two sources
      String[] strings = new String[40];
      // Fills the 40-slot table in two passes over separate sources, each with its own first chunk
      // length and seed, appending to one array in order.
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = 28;
      int position = -1;
      int seed = 38;
      boolean secondPart = false;

      while(true) {
         ++position;
         // position first skips the length character, so each chunk starts one past it; the first
         // pass cuts a 28-character chunk at index 0.
         char[] chars = data.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            // The mask cycles through seven values by index modulo 7, so characters 0 and 7 of a
            // chunk use the same one.
            switch(index % 7) {
            case 0:
               mask = 123;
               break;
            case 1:
               mask = 39;
               break;
            case 2:
               mask = 62;
               break;
            case 3:
               mask = 121;
               break;
            case 4:
               mask = 38;
               break;
            case 5:
               mask = 92;
               break;
            default:
               mask = 23;
            }

            // Each character is XORed with the pass seed combined with its mask; XOR with the same
            // value would restore it.
            chars[index] = (char)(chars[index] ^ (seed ^ mask));
         } while(++index < chars.length);

         // Entries are interned and stored in the order their chunks appear.
         strings[count++] = (new String(chars)).intern();
         position += chunkLength;
         // The character right after a chunk gives the next chunk's length; the pass ends when the
         // position reaches the end of its source.
         if(position < dataLength) {
            chunkLength = data.charAt(position);
            continue;
         }

         if(secondPart) {
            break;
         }

         // The second pass starts over with another source, a first chunk length of 7 and seed 73;
         // after it runs out the loop ends.
         data = "";
         dataLength = "".length();
         chunkLength = 7;
         position = -1;
         seed = 73;
         secondPart = true;
      }

      // Both arrays are assigned before BASE_LOG and dispatcher, because their names come from
      // decode, which reads these arrays.
      encodedStrings = strings;
      decodedStrings = new String[40];
      BASE_LOG = Logger.forName(decode(-25508, 10997));
      dispatcher = new Dispatcher(decode(-25499, 10521));
      SIGNATURE = new byte[] {};
      ADDRESS_RESOLVER = new AddressResolver();
   }

   /**
    * Returns the table entry for an id, decoding it on first use. A later call for the same slot
    * returns the cached interned string whatever key it passes; key only seeds the first decode.
    */
   private static String decode(int id, int key) {
      // The id is XORed with a fixed value and cut to 16 bits. For example, -25508 is 0xFFFF9C5C,
      // which XORs with 0xFFFF9C47 to 0x1B, slot 27.
      int slot = (id ^ 0xffff9c47) & '\uffff';
      String result;
      // The slot is decoded only if nothing is cached; concurrent first calls may each decode it
      // and store an equal string.
      if((result = decodedStrings[slot]) == null) {
         char[] chars = encodedStrings[slot].toCharArray();
         char shift;
         // The low byte of the still-encoded first character picks one of 256 base shifts; default
         // covers the value 255.
         switch(chars[0] & 255) {
         case 0:
            shift = 234;
            break;
         case 1:
            shift = 39;
            break;
         case 2:
            shift = 0;
            break;
         case 3:
            shift = 60;
            break;
         case 4:
            shift = 66;
            break;
         case 5:
            shift = 70;
            break;
         case 6:
            shift = 157;
            break;
         case 7:
            shift = 115;
            break;
         case 8:
            shift = 17;
            break;
         case 9:
            shift = 203;
            break;
         case 10:
            shift = 55;
            break;
         case 11:
            shift = 211;
            break;
         case 12:
            shift = 21;
            break;
         case 13:
            shift = 163;
            break;
         case 14:
            shift = 69;
            break;
         case 15:
            shift = 200;
            break;
         case 16:
            shift = 153;
            break;
         case 17:
            shift = 253;
            break;
         case 18:
            shift = 112;
            break;
         case 19:
            shift = 232;
            break;
         case 20:
            shift = 85;
            break;
         case 21:
            shift = 252;
            break;
         case 22:
            shift = 30;
            break;
         case 23:
            shift = 190;
            break;
         case 24:
            shift = 136;
            break;
         case 25:
            shift = 4;
            break;
         case 26:
            shift = 227;
            break;
         case 27:
            shift = 192;
            break;
         case 28:
            shift = 86;
            break;
         case 29:
            shift = 2;
            break;
         case 30:
            shift = 181;
            break;
         case 31:
            shift = 215;
            break;
         case 32:
            shift = 156;
            break;
         case 33:
            shift = 59;
            break;
         case 34:
            shift = 5;
            break;
         case 35:
            shift = 82;
            break;
         case 36:
            shift = 146;
            break;
         case 37:
            shift = 167;
            break;
         case 38:
            shift = 9;
            break;
         case 39:
            shift = 80;
            break;
         case 40:
            shift = 42;
            break;
         case 41:
            shift = 182;
            break;
         case 42:
            shift = 8;
            break;
         case 43:
            shift = 37;
            break;
         case 44:
            shift = 101;
            break;
         case 45:
            shift = 247;
            break;
         case 46:
            shift = 109;
            break;
         case 47:
            shift = 41;
            break;
         case 48:
            shift = 213;
            break;
         case 49:
            shift = 35;
            break;
         case 50:
            shift = 254;
            break;
         case 51:
            shift = 244;
            break;
         case 52:
            shift = 239;
            break;
         case 53:
            shift = 126;
            break;
         case 54:
            shift = 33;
            break;
         case 55:
            shift = 179;
            break;
         case 56:
            shift = 177;
            break;
         case 57:
            shift = 208;
            break;
         case 58:
            shift = 119;
            break;
         case 59:
            shift = 249;
            break;
         case 60:
            shift = 251;
            break;
         case 61:
            shift = 44;
            break;
         case 62:
            shift = 245;
            break;
         case 63:
            shift = 166;
            break;
         case 64:
            shift = 24;
            break;
         case 65:
            shift = 217;
            break;
         case 66:
            shift = 228;
            break;
         case 67:
            shift = 102;
            break;
         case 68:
            shift = 32;
            break;
         case 69:
            shift = 15;
            break;
         case 70:
            shift = 20;
            break;
         case 71:
            shift = 222;
            break;
         case 72:
            shift = 38;
            break;
         case 73:
            shift = 161;
            break;
         case 74:
            shift = 150;
            break;
         case 75:
            shift = 94;
            break;
         case 76:
            shift = 209;
            break;
         case 77:
            shift = 134;
            break;
         case 78:
            shift = 1;
            break;
         case 79:
            shift = 193;
            break;
         case 80:
            shift = 121;
            break;
         case 81:
            shift = 123;
            break;
         case 82:
            shift = 130;
            break;
         case 83:
            shift = 40;
            break;
         case 84:
            shift = 186;
            break;
         case 85:
            shift = 233;
            break;
         case 86:
            shift = 151;
            break;
         case 87:
            shift = 53;
            break;
         case 88:
            shift = 78;
            break;
         case 89:
            shift = 210;
            break;
         case 90:
            shift = 164;
            break;
         case 91:
            shift = 220;
            break;
         case 92:
            shift = 138;
            break;
         case 93:
            shift = 29;
            break;
         case 94:
            shift = 74;
            break;
         case 95:
            shift = 243;
            break;
         case 96:
            shift = 116;
            break;
         case 97:
            shift = 99;
            break;
         case 98:
            shift = 235;
            break;
         case 99:
            shift = 173;
            break;
         case 100:
            shift = 64;
            break;
         case 101:
            shift = 103;
            break;
         case 102:
            shift = 143;
            break;
         case 103:
            shift = 255;
            break;
         case 104:
            shift = 89;
            break;
         case 105:
            shift = 100;
            break;
         case 106:
            shift = 84;
            break;
         case 107:
            shift = 76;
            break;
         case 108:
            shift = 219;
            break;
         case 109:
            shift = 117;
            break;
         case 110:
            shift = 46;
            break;
         case 111:
            shift = 58;
            break;
         case 112:
            shift = 91;
            break;
         case 113:
            shift = 188;
            break;
         case 114:
            shift = 96;
            break;
         case 115:
            shift = 61;
            break;
         case 116:
            shift = 63;
            break;
         case 117:
            shift = 118;
            break;
         case 118:
            shift = 183;
            break;
         case 119:
            shift = 132;
            break;
         case 120:
            shift = 27;
            break;
         case 121:
            shift = 57;
            break;
         case 122:
            shift = 3;
            break;
         case 123:
            shift = 97;
            break;
         case 124:
            shift = 197;
            break;
         case 125:
            shift = 13;
            break;
         case 126:
            shift = 10;
            break;
         case 127:
            shift = 185;
            break;
         case 128:
            shift = 250;
            break;
         case 129:
            shift = 106;
            break;
         case 130:
            shift = 147;
            break;
         case 131:
            shift = 18;
            break;
         case 132:
            shift = 160;
            break;
         case 133:
            shift = 122;
            break;
         case 134:
            shift = 223;
            break;
         case 135:
            shift = 48;
            break;
         case 136:
            shift = 31;
            break;
         case 137:
            shift = 34;
            break;
         case 138:
            shift = 135;
            break;
         case 139:
            shift = 205;
            break;
         case 140:
            shift = 225;
            break;
         case 141:
            shift = 212;
            break;
         case 142:
            shift = 169;
            break;
         case 143:
            shift = 196;
            break;
         case 144:
            shift = 178;
            break;
         case 145:
            shift = 202;
            break;
         case 146:
            shift = 246;
            break;
         case 147:
            shift = 114;
            break;
         case 148:
            shift = 159;
            break;
         case 149:
            shift = 145;
            break;
         case 150:
            shift = 172;
            break;
         case 151:
            shift = 113;
            break;
         case 152:
            shift = 218;
            break;
         case 153:
            shift = 191;
            break;
         case 154:
            shift = 7;
            break;
         case 155:
            shift = 107;
            break;
         case 156:
            shift = 90;
            break;
         case 157:
            shift = 125;
            break;
         case 158:
            shift = 105;
            break;
         case 159:
            shift = 131;
            break;
         case 160:
            shift = 108;
            break;
         case 161:
            shift = 229;
            break;
         case 162:
            shift = 148;
            break;
         case 163:
            shift = 221;
            break;
         case 164:
            shift = 6;
            break;
         case 165:
            shift = 168;
            break;
         case 166:
            shift = 248;
            break;
         case 167:
            shift = 141;
            break;
         case 168:
            shift = 231;
            break;
         case 169:
            shift = 67;
            break;
         case 170:
            shift = 175;
            break;
         case 171:
            shift = 93;
            break;
         case 172:
            shift = 120;
            break;
         case 173:
            shift = 133;
            break;
         case 174:
            shift = 95;
            break;
         case 175:
            shift = 137;
            break;
         case 176:
            shift = 16;
            break;
         case 177:
            shift = 236;
            break;
         case 178:
            shift = 240;
            break;
         case 179:
            shift = 104;
            break;
         case 180:
            shift = 224;
            break;
         case 181:
            shift = 144;
            break;
         case 182:
            shift = 214;
            break;
         case 183:
            shift = 50;
            break;
         case 184:
            shift = 92;
            break;
         case 185:
            shift = 238;
            break;
         case 186:
            shift = 14;
            break;
         case 187:
            shift = 88;
            break;
         case 188:
            shift = 127;
            break;
         case 189:
            shift = 36;
            break;
         case 190:
            shift = 43;
            break;
         case 191:
            shift = 83;
            break;
         case 192:
            shift = 165;
            break;
         case 193:
            shift = 241;
            break;
         case 194:
            shift = 174;
            break;
         case 195:
            shift = 155;
            break;
         case 196:
            shift = 51;
            break;
         case 197:
            shift = 152;
            break;
         case 198:
            shift = 47;
            break;
         case 199:
            shift = 68;
            break;
         case 200:
            shift = 77;
            break;
         case 201:
            shift = 170;
            break;
         case 202:
            shift = 54;
            break;
         case 203:
            shift = 194;
            break;
         case 204:
            shift = 198;
            break;
         case 205:
            shift = 204;
            break;
         case 206:
            shift = 187;
            break;
         case 207:
            shift = 73;
            break;
         case 208:
            shift = 206;
            break;
         case 209:
            shift = 171;
            break;
         case 210:
            shift = 45;
            break;
         case 211:
            shift = 242;
            break;
         case 212:
            shift = 189;
            break;
         case 213:
            shift = 81;
            break;
         case 214:
            shift = 111;
            break;
         case 215:
            shift = 139;
            break;
         case 216:
            shift = 237;
            break;
         case 217:
            shift = 62;
            break;
         case 218:
            shift = 195;
            break;
         case 219:
            shift = 162;
            break;
         case 220:
            shift = 87;
            break;
         case 221:
            shift = 180;
            break;
         case 222:
            shift = 129;
            break;
         case 223:
            shift = 176;
            break;
         case 224:
            shift = 26;
            break;
         case 225:
            shift = 230;
            break;
         case 226:
            shift = 201;
            break;
         case 227:
            shift = 75;
            break;
         case 228:
            shift = 184;
            break;
         case 229:
            shift = 128;
            break;
         case 230:
            shift = 79;
            break;
         case 231:
            shift = 158;
            break;
         case 232:
            shift = 110;
            break;
         case 233:
            shift = 154;
            break;
         case 234:
            shift = 216;
            break;
         case 235:
            shift = 149;
            break;
         case 236:
            shift = 19;
            break;
         case 237:
            shift = 12;
            break;
         case 238:
            shift = 207;
            break;
         case 239:
            shift = 56;
            break;
         case 240:
            shift = 52;
            break;
         case 241:
            shift = 23;
            break;
         case 242:
            shift = 140;
            break;
         case 243:
            shift = 71;
            break;
         case 244:
            shift = 11;
            break;
         case 245:
            shift = 25;
            break;
         case 246:
            shift = 142;
            break;
         case 247:
            shift = 124;
            break;
         case 248:
            shift = 28;
            break;
         case 249:
            shift = 199;
            break;
         case 250:
            shift = 22;
            break;
         case 251:
            shift = 226;
            break;
         case 252:
            shift = 98;
            break;
         case 253:
            shift = 72;
            break;
         case 254:
            shift = 65;
            break;
         default:
            shift = 49;
         }

         int base = shift;
         // Each byte of the key, minus the base, is wrapped into 0 to 255. For key 10997, which is
         // 0x2AF5, and a base of 60, evenKey is 245 - 60 = 185 and oddKey is 42 - 60 + 256 = 238.
         int evenKey = (key & 255) - base;
         if(evenKey < 0) {
            evenKey += 256;
         }

         int oddKey = ((key & '\uffff') >>> 8) - base;
         if(oddKey < 0) {
            oddKey += 256;
         }

         // Even and odd positions run separate key streams, so each output character depends on
         // every earlier character of the same parity.
         for(int i = 0; i < chars.length; ++i) {
            if(i % 2 == 0) {
               chars[i] = (char)(chars[i] ^ evenKey);
               // After each character its key is rotated right by 3 within 8 bits, so 1 becomes 32
               // and 8 becomes 1, and is then mixed with that character.
               evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 255;
            } else {
               chars[i] = (char)(chars[i] ^ oddKey);
               oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 255;
            }
         }

         // The result is interned and cached, so every caller gets the same String instance for a
         // slot.
         result = (new String(chars)).intern();
         decodedStrings[slot] = result;
      }

      return result;
   }
}
