package com.soldanor.net.server;

import com.soldanor.init.LogLevel;
import com.soldanor.net.nio.ByteCounter;
import com.soldanor.net.server.tls.ReadDataResult;
import com.soldanor.net.server.tls.ReadResult;
import com.soldanor.net.server.tls.ResultFactory;
import com.soldanor.net.server.tls.WriteResult;
import com.soldanor.util.io.BufferReader;
import com.soldanor.init.Logger;

import java.io.IOException;

public class ConnectionHandler {

    private final Channel channel;
    private final ChannelConfig config;

    private Leftover leftover = null;
    private Pending pending = null;

    private static final int TIMEOUT_MS = 1000;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;
    private static final Logger traceLog;
    private static final boolean traceEnabled;
    private static final Logger debugLog;

    private ReadDataResult readData(PooledBuffer buffer, boolean read, ByteCounter byteCounter) throws IOException {
        assert !this.config.isLocked();

        int sentBefore = 0;
        if (debugLog.isDebugEnabled()) {
            sentBefore = this.channel.getSentCount();
        }
        ReadDataResult readResult = this.channel.readData(buffer, read, byteCounter);
        if (!readResult.closed && debugLog.isDebugEnabled()) {
            int nSent = this.channel.getSentCount() - sentBefore;
            if ((nSent > 0 || buffer.byteBuffer().position() > 0) && sentBefore <=
                    0) {
                Logger.logAt(debugLog, LogLevel.DEBUG,
                        decode(20590, -27044), this.channel.describe()
                );
            }
        }
        if (buffer.byteBuffer().position() > 0) {
            assert !readResult.closed;
            assert this.channel.hasPendingWrite();
            buffer.byteBuffer().rewind();
        }
        return readResult;
    }

    private ReadDataResult tryReadData(PooledBuffer buffer, boolean read) {
        assert !this.config.isLocked();

        try {
            if (traceEnabled && this.channel.isTraceEnabled()) {
                traceLog.log(decode(20585, -14420));
            }
            ReadDataResult readResult = this.readData(buffer, read, null);
            if (traceEnabled && this.channel.isTraceEnabled()) {
                traceLog.log(decode(20576, 21284) + readResult);
            }
            return readResult;
        } catch (IOException e) {
            debugLog.logException(decode(20582, -32699), e);
            return ResultFactory.ofData(true, false, null);
        } catch (RuntimeException | Error e) {
            Logger.logAt(debugLog, LogLevel.DEBUG, decode(20580, 5315), this.channel.describe());
            if (read) {
                return ResultFactory.ofData(true, false, null);
            }
            return ResultFactory.ofData(false, false, null);
        } finally {
            buffer.byteBuffer().clear();
        }
    }

    public ReadDataResult readInto(PooledBuffer buffer, boolean read) {
        assert !this.config.isLocked();

        buffer.byteBuffer().clear();

        ReadDataResult readResult = this.tryReadData(buffer, read);
        buffer.byteBuffer().flip();

        return readResult;
    }

    public synchronized ReadDataResult poll(boolean read) {
        assert !this.config.isLocked();

        int size = 100;
        PooledBuffer buffer;
        try {
            buffer = this.channel.acquireBuffer(size);
        } catch (IOException e) {
            buffer = null;
        }
        if (buffer != null) {
            ReadDataResult readResult;
            try {
                assert !buffer.byteBuffer().hasRemaining();

                readResult = this.readInto(buffer, read);

                assert !buffer.byteBuffer().hasRemaining();
            } finally {
                assert buffer.isSent();

                buffer.byteBuffer().clear();
                buffer.byteBuffer().flip();
                buffer.setInUse(false);
            }

            return readResult;
        }

        if (read) {
            return ResultFactory.ofData(true, false, null);
        }

        return ResultFactory.ofData(false, false, null);
    }

    public ReadDataResult request(boolean withContentLength, ByteCounter byteCounter) throws IOException {
        assert !this.config.isLocked();

        PooledBuffer buffer = PooledBuffer.allocate(100, 4);

        ReadDataResult readResult;
        try {
            if (traceEnabled && this.channel.isTraceEnabled()) {
                traceLog.log(decode(20586, -15224));
            }
            readResult = this.readData(buffer, withContentLength, byteCounter);
            if (traceEnabled && this.channel.isTraceEnabled()) {
                traceLog.log(decode(20583, 25908) + readResult);
            }
            buffer.byteBuffer().clear();
            buffer.byteBuffer().flip();
            buffer.markSent();
        } finally {
            buffer.release();
        }
        return readResult;
    }

    public synchronized WriteResult onData(byte[] buffer, int nBytes) {
        PooledBuffer writeBuffer;
        if (!this.channel.isBlocked()) {
            if (this.leftover != null) {
                this.leftover.append(buffer, nBytes);
                buffer = this.leftover.bytes();
                nBytes = buffer.length;
                this.leftover = null;
            }

            boolean stored = false;

            try {
                writeBuffer = this.channel.acquireBuffer(nBytes);
            } catch (IOException e) {
                this.leftover = new Leftover(buffer, nBytes);
                return null;
            }

            WriteResult writeResult;
            try {
                assert !writeBuffer.byteBuffer().hasRemaining();

                writeBuffer.byteBuffer().clear();
                writeBuffer.byteBuffer().put(buffer, 0, nBytes);
                writeBuffer.byteBuffer().flip();
                writeResult = this.channel.write(writeBuffer.byteBuffer(), null);
                stored = true;
            } catch (IOException e) {
                if (debugLog.isLogEnabled()) {
                    debugLog.log(decode(20579, -4460) + e.toString());
                }

                this.leftover = new Leftover(buffer, nBytes);
                return null;
            } finally {
                if (!stored) {
                    this.channel.abortWrite();
                    writeBuffer.setInUse(false);
                }
            }

            assert stored;

            // keep whatever the channel did not accept for the next call
            if (!writeResult.complete) {
                int remaining = writeBuffer.byteBuffer().remaining();
                writeBuffer.byteBuffer().get(buffer, 0, remaining);
                this.leftover = new Leftover(buffer, remaining);
            }
            writeBuffer.setInUse(false);
            return writeResult;
        } else {
            if (this.leftover != null) {
                this.leftover.append(buffer, nBytes);
            } else {
                this.leftover = new Leftover(buffer, nBytes);
            }

            return null;
        }
    }

    public synchronized PooledBuffer prepareBuffer(byte[] preludeHeartbeatBytes, int preludeHeartbeatLength, byte[] heartbeatBytes, int heartbeatLength) throws IOException {
        if (this.leftover != null) {
            this.leftover.append(preludeHeartbeatBytes, preludeHeartbeatLength);
            preludeHeartbeatBytes = this.leftover.bytes();
            preludeHeartbeatLength = preludeHeartbeatBytes.length;
            this.leftover = null;
        }

        this.pending = new Pending(preludeHeartbeatBytes, preludeHeartbeatLength, heartbeatBytes, heartbeatLength);
        PooledBuffer buffer = this.channel.acquireBuffer(preludeHeartbeatLength + heartbeatLength);
        assert buffer.byteBuffer().capacity() >= this.pending.firstLength + this.pending.secondLength;

        return buffer;
    }

    public synchronized void restorePending(PooledBuffer buffer) {
        assert buffer.byteBuffer().capacity() >= this.pending.firstLength + this.pending.secondLength;

        buffer.byteBuffer().clear();

        if (this.pending.firstLength > 0) {
            buffer.byteBuffer().put(this.pending.firstBytes, 0, this.pending.firstLength);
        }

        buffer.byteBuffer().put(this.pending.secondBytes, 0, this.pending.secondLength);
        buffer.byteBuffer().flip();
        this.pending = null;
    }

    public synchronized WriteResult writeBuffer(PooledBuffer buffer, ByteCounter byteCounter) throws IOException {
        WriteResult writeResult;
        boolean cleared = false;
        try {
            writeResult = this.channel.write(buffer.byteBuffer(), byteCounter);
            cleared = true;
        } finally {
            if (!cleared) {
                this.reset(buffer);
            }
        }

        assert cleared;

        if (!writeResult.complete) {
            return writeResult;
        } else if (this.leftover == null) {
            buffer.setInUse(false);
            return writeResult;
        } else {
            if (traceEnabled && this.channel.isTraceEnabled()) {
                traceLog.log(decode(20581, -28002));
            }

            byte[] leftoverData = this.leftover.bytes();
            this.leftover = null;
            if (leftoverData.length == 0) {
                buffer.setInUse(false);
                return writeResult;
            } else {
                assert !buffer.byteBuffer().hasRemaining();

                buffer.setLength(leftoverData.length, 1);
                buffer.byteBuffer().clear();
                buffer.byteBuffer().put(leftoverData);
                buffer.byteBuffer().flip();
                return ResultFactory.ofWrite(false,
                        writeResult.isCounted(), writeResult.hasPayload(), false
                );
            }
        }
    }

    public synchronized void reset(PooledBuffer buffer) {
        this.pending = null;
        this.channel.abortWrite();
        buffer.setInUse(false);
    }

    public ReadResult readChannel(ByteCounter byteCounter) throws IOException {
        return this.channel.read(byteCounter, 1000);
    }

    public BufferReader toReader(PooledBuffer buffer) {
        BufferReader reader = null;
        if (buffer == null) {
            return reader;
        }
        if (buffer.byteBuffer().hasRemaining()) {
            reader = new BufferReader(buffer.byteBuffer());

            assert !buffer.byteBuffer().hasRemaining();
        }
        buffer.setInUse(false);
        return reader;
    }

    public ConnectionHandler(Channel channel, ChannelConfig config) {
        this.channel = channel;
        this.config = config;
    }

    // Unpacks the encrypted string table, then sets up the loggers.
    static {
        String[] strings = new String[15];
        int count = 0;
        String blob = "";
        int blobLength = ""
                .length();
        char partLength = '\b';
        int pos = -1;
        nextPart:
        while (true) {
            int key = 59;
            pos++;
            String part = blob.substring(pos, pos + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int index = 0;
                do {
                    int salt;
                    switch (index % 7) {
                        case 0:
                            salt = 33;
                            break;
                        case 1:
                            salt = 87;
                            break;
                        case 2:
                            salt = 52;
                            break;
                        case 3:
                            salt = 50;
                            break;
                        case 4:
                            salt = 100;
                            break;
                        case 5:
                            salt = 3;
                            break;
                        default:
                            salt = 12;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ salt));
                    index++;
                } while (index < chars.length);
                String decoded = new String(chars).intern();
                if (stage == 0) {
                    strings[count++] = decoded;
                    if ((pos += partLength) < blobLength) {
                        partLength = blob.charAt(pos);
                    } else {
                        break nextPart;
                    }
                } else {
                    strings[count++] = decoded;
                    if ((pos += partLength) < blobLength) {
                        partLength = blob.charAt(pos);
                        continue nextPart;
                    }
                    blob = "";
                    blobLength = "".length();
                    partLength = '\u0003';
                    pos = -1;
                }
                key = 127;
                pos++;
                part = blob.substring(pos, pos + partLength);
                stage = 0;
            }
        }
        encodedStrings = strings;
        decodedStrings = new String[15];
        traceLog = Logger.create(decode(20587, -13740), decode(20577, 29441), decode(20588, -18427));
        traceEnabled = !traceLog.isSuppressed();
        debugLog = Logger.create(decode(20584, -4751), decode(20578, -15968), decode(20591, -2751));
    }

    // Decrypts an entry of the string table on first use and caches it.
    private static String decode(int id, int key) {
        int index = (id ^ 0x5062) & 0xffff;
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int seed;
            switch (chars[0] & 0xff) {
                case 0:
                    seed = 208;
                    break;
                case 1:
                    seed = 136;
                    break;
                case 2:
                    seed = 58;
                    break;
                case 3:
                    seed = 5;
                    break;
                case 4:
                    seed = 7;
                    break;
                case 5:
                    seed = 229;
                    break;
                case 6:
                    seed = 190;
                    break;
                case 7:
                    seed = 62;
                    break;
                case 8:
                    seed = 216;
                    break;
                case 9:
                    seed = 203;
                    break;
                case 10:
                    seed = 31;
                    break;
                case 11:
                    seed = 166;
                    break;
                case 12:
                    seed = 212;
                    break;
                case 13:
                    seed = 178;
                    break;
                case 14:
                    seed = 156;
                    break;
                case 15:
                    seed = 242;
                    break;
                case 16:
                    seed = 81;
                    break;
                case 17:
                    seed = 121;
                    break;
                case 18:
                    seed = 248;
                    break;
                case 19:
                    seed = 201;
                    break;
                case 20:
                    seed = 182;
                    break;
                case 21:
                    seed = 45;
                    break;
                case 22:
                    seed = 234;
                    break;
                case 23:
                    seed = 137;
                    break;
                case 24:
                    seed = 27;
                    break;
                case 25:
                    seed = 239;
                    break;
                case 26:
                    seed = 175;
                    break;
                case 27:
                    seed = 163;
                    break;
                case 28:
                    seed = 39;
                    break;
                case 29:
                    seed = 54;
                    break;
                case 30:
                    seed = 78;
                    break;
                case 31:
                    seed = 63;
                    break;
                case 32:
                    seed = 233;
                    break;
                case 33:
                    seed = 74;
                    break;
                case 34:
                    seed = 171;
                    break;
                case 35:
                    seed = 172;
                    break;
                case 36:
                    seed = 76;
                    break;
                case 37:
                    seed = 173;
                    break;
                case 38:
                    seed = 0;
                    break;
                case 39:
                    seed = 211;
                    break;
                case 40:
                    seed = 193;
                    break;
                case 41:
                    seed = 86;
                    break;
                case 42:
                    seed = 107;
                    break;
                case 43:
                    seed = 70;
                    break;
                case 44:
                    seed = 184;
                    break;
                case 45:
                    seed = 202;
                    break;
                case 46:
                    seed = 73;
                    break;
                case 47:
                    seed = 142;
                    break;
                case 48:
                    seed = 131;
                    break;
                case 49:
                    seed = 25;
                    break;
                case 50:
                    seed = 255;
                    break;
                case 51:
                    seed = 65;
                    break;
                case 52:
                    seed = 108;
                    break;
                case 53:
                    seed = 133;
                    break;
                case 54:
                    seed = 87;
                    break;
                case 55:
                    seed = 254;
                    break;
                case 56:
                    seed = 114;
                    break;
                case 57:
                    seed = 44;
                    break;
                case 58:
                    seed = 198;
                    break;
                case 59:
                    seed = 161;
                    break;
                case 60:
                    seed = 162;
                    break;
                case 61:
                    seed = 118;
                    break;
                case 62:
                    seed = 235;
                    break;
                case 63:
                    seed = 134;
                    break;
                case 64:
                    seed = 167;
                    break;
                case 65:
                    seed = 236;
                    break;
                case 66:
                    seed = 68;
                    break;
                case 67:
                    seed = 122;
                    break;
                case 68:
                    seed = 50;
                    break;
                case 69:
                    seed = 79;
                    break;
                case 70:
                    seed = 139;
                    break;
                case 71:
                    seed = 103;
                    break;
                case 72:
                    seed = 179;
                    break;
                case 73:
                    seed = 116;
                    break;
                case 74:
                    seed = 18;
                    break;
                case 75:
                    seed = 226;
                    break;
                case 76:
                    seed = 218;
                    break;
                case 77:
                    seed = 89;
                    break;
                case 78:
                    seed = 127;
                    break;
                case 79:
                    seed = 67;
                    break;
                case 80:
                    seed = 10;
                    break;
                case 81:
                    seed = 115;
                    break;
                case 82:
                    seed = 34;
                    break;
                case 83:
                    seed = 30;
                    break;
                case 84:
                    seed = 38;
                    break;
                case 85:
                    seed = 185;
                    break;
                case 86:
                    seed = 147;
                    break;
                case 87:
                    seed = 219;
                    break;
                case 88:
                    seed = 15;
                    break;
                case 89:
                    seed = 141;
                    break;
                case 90:
                    seed = 47;
                    break;
                case 91:
                    seed = 197;
                    break;
                case 92:
                    seed = 69;
                    break;
                case 93:
                    seed = 160;
                    break;
                case 94:
                    seed = 143;
                    break;
                case 95:
                    seed = 14;
                    break;
                case 96:
                    seed = 180;
                    break;
                case 97:
                    seed = 138;
                    break;
                case 98:
                    seed = 110;
                    break;
                case 99:
                    seed = 250;
                    break;
                case 100:
                    seed = 49;
                    break;
                case 101:
                    seed = 246;
                    break;
                case 102:
                    seed = 243;
                    break;
                case 103:
                    seed = 46;
                    break;
                case 104:
                    seed = 26;
                    break;
                case 105:
                    seed = 57;
                    break;
                case 106:
                    seed = 135;
                    break;
                case 107:
                    seed = 230;
                    break;
                case 108:
                    seed = 92;
                    break;
                case 109:
                    seed = 55;
                    break;
                case 110:
                    seed = 247;
                    break;
                case 111:
                    seed = 83;
                    break;
                case 112:
                    seed = 151;
                    break;
                case 113:
                    seed = 124;
                    break;
                case 114:
                    seed = 245;
                    break;
                case 115:
                    seed = 238;
                    break;
                case 116:
                    seed = 168;
                    break;
                case 117:
                    seed = 80;
                    break;
                case 118:
                    seed = 22;
                    break;
                case 119:
                    seed = 100;
                    break;
                case 120:
                    seed = 224;
                    break;
                case 121:
                    seed = 59;
                    break;
                case 122:
                    seed = 227;
                    break;
                case 123:
                    seed = 60;
                    break;
                case 124:
                    seed = 99;
                    break;
                case 125:
                    seed = 194;
                    break;
                case 126:
                    seed = 75;
                    break;
                case 127:
                    seed = 102;
                    break;
                case 128:
                    seed = 56;
                    break;
                case 129:
                    seed = 158;
                    break;
                case 130:
                    seed = 40;
                    break;
                case 131:
                    seed = 104;
                    break;
                case 132:
                    seed = 105;
                    break;
                case 133:
                    seed = 106;
                    break;
                case 134:
                    seed = 204;
                    break;
                case 135:
                    seed = 33;
                    break;
                case 136:
                    seed = 196;
                    break;
                case 137:
                    seed = 12;
                    break;
                case 138:
                    seed = 42;
                    break;
                case 139:
                    seed = 170;
                    break;
                case 140:
                    seed = 130;
                    break;
                case 141:
                    seed = 252;
                    break;
                case 142:
                    seed = 1;
                    break;
                case 143:
                    seed = 150;
                    break;
                case 144:
                    seed = 126;
                    break;
                case 145:
                    seed = 84;
                    break;
                case 146:
                    seed = 19;
                    break;
                case 147:
                    seed = 223;
                    break;
                case 148:
                    seed = 154;
                    break;
                case 149:
                    seed = 23;
                    break;
                case 150:
                    seed = 210;
                    break;
                case 151:
                    seed = 152;
                    break;
                case 152:
                    seed = 77;
                    break;
                case 153:
                    seed = 90;
                    break;
                case 154:
                    seed = 244;
                    break;
                case 155:
                    seed = 181;
                    break;
                case 156:
                    seed = 129;
                    break;
                case 157:
                    seed = 231;
                    break;
                case 158:
                    seed = 176;
                    break;
                case 159:
                    seed = 146;
                    break;
                case 160:
                    seed = 97;
                    break;
                case 161:
                    seed = 186;
                    break;
                case 162:
                    seed = 2;
                    break;
                case 163:
                    seed = 98;
                    break;
                case 164:
                    seed = 228;
                    break;
                case 165:
                    seed = 32;
                    break;
                case 166:
                    seed = 183;
                    break;
                case 167:
                    seed = 159;
                    break;
                case 168:
                    seed = 9;
                    break;
                case 169:
                    seed = 240;
                    break;
                case 170:
                    seed = 251;
                    break;
                case 171:
                    seed = 144;
                    break;
                case 172:
                    seed = 20;
                    break;
                case 173:
                    seed = 214;
                    break;
                case 174:
                    seed = 199;
                    break;
                case 175:
                    seed = 213;
                    break;
                case 176:
                    seed = 123;
                    break;
                case 177:
                    seed = 113;
                    break;
                case 178:
                    seed = 101;
                    break;
                case 179:
                    seed = 221;
                    break;
                case 180:
                    seed = 188;
                    break;
                case 181:
                    seed = 125;
                    break;
                case 182:
                    seed = 88;
                    break;
                case 183:
                    seed = 140;
                    break;
                case 184:
                    seed = 155;
                    break;
                case 185:
                    seed = 66;
                    break;
                case 186:
                    seed = 43;
                    break;
                case 187:
                    seed = 165;
                    break;
                case 188:
                    seed = 111;
                    break;
                case 189:
                    seed = 222;
                    break;
                case 190:
                    seed = 93;
                    break;
                case 191:
                    seed = 82;
                    break;
                case 192:
                    seed = 120;
                    break;
                case 193:
                    seed = 48;
                    break;
                case 194:
                    seed = 157;
                    break;
                case 195:
                    seed = 225;
                    break;
                case 196:
                    seed = 191;
                    break;
                case 197:
                    seed = 200;
                    break;
                case 198:
                    seed = 192;
                    break;
                case 199:
                    seed = 61;
                    break;
                case 200:
                    seed = 189;
                    break;
                case 201:
                    seed = 132;
                    break;
                case 202:
                    seed = 205;
                    break;
                case 203:
                    seed = 119;
                    break;
                case 204:
                    seed = 169;
                    break;
                case 205:
                    seed = 24;
                    break;
                case 206:
                    seed = 51;
                    break;
                case 207:
                    seed = 64;
                    break;
                case 208:
                    seed = 177;
                    break;
                case 209:
                    seed = 36;
                    break;
                case 210:
                    seed = 71;
                    break;
                case 211:
                    seed = 153;
                    break;
                case 212:
                    seed = 11;
                    break;
                case 213:
                    seed = 41;
                    break;
                case 214:
                    seed = 195;
                    break;
                case 215:
                    seed = 207;
                    break;
                case 216:
                    seed = 8;
                    break;
                case 217:
                    seed = 206;
                    break;
                case 218:
                    seed = 112;
                    break;
                case 219:
                    seed = 215;
                    break;
                case 220:
                    seed = 237;
                    break;
                case 221:
                    seed = 109;
                    break;
                case 222:
                    seed = 217;
                    break;
                case 223:
                    seed = 37;
                    break;
                case 224:
                    seed = 164;
                    break;
                case 225:
                    seed = 52;
                    break;
                case 226:
                    seed = 13;
                    break;
                case 227:
                    seed = 249;
                    break;
                case 228:
                    seed = 85;
                    break;
                case 229:
                    seed = 21;
                    break;
                case 230:
                    seed = 72;
                    break;
                case 231:
                    seed = 35;
                    break;
                case 232:
                    seed = 149;
                    break;
                case 233:
                    seed = 220;
                    break;
                case 234:
                    seed = 253;
                    break;
                case 235:
                    seed = 91;
                    break;
                case 236:
                    seed = 94;
                    break;
                case 237:
                    seed = 16;
                    break;
                case 238:
                    seed = 6;
                    break;
                case 239:
                    seed = 187;
                    break;
                case 240:
                    seed = 4;
                    break;
                case 241:
                    seed = 128;
                    break;
                case 242:
                    seed = 148;
                    break;
                case 243:
                    seed = 241;
                    break;
                case 244:
                    seed = 29;
                    break;
                case 245:
                    seed = 117;
                    break;
                case 246:
                    seed = 232;
                    break;
                case 247:
                    seed = 3;
                    break;
                case 248:
                    seed = 17;
                    break;
                case 249:
                    seed = 209;
                    break;
                case 250:
                    seed = 96;
                    break;
                case 251:
                    seed = 145;
                    break;
                case 252:
                    seed = 95;
                    break;
                case 253:
                    seed = 53;
                    break;
                case 254:
                    seed = 174;
                    break;
                default:
                    seed = 28;
                    break;
            }
            int evenKey = (key & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - seed;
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
