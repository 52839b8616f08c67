package com.soldanor.push.session;

import com.soldanor.init.GuardUtil;
import com.soldanor.io.BufferSizes;
import com.soldanor.buffer.ByteBuilder;
import com.soldanor.io.buffer.ByteToken;
import com.soldanor.buffer.CodecTables;
import com.soldanor.io.buffer.Encodable;
import com.soldanor.buffer.StringBytes;
import com.soldanor.transport.BaseEncoder;
import com.soldanor.transport.Frame;
import com.soldanor.transport.Markers;
import com.soldanor.transport.Packet;
import com.soldanor.transport.request.SubscriptionRequest;

import java.util.ArrayList;

public class SubscriptionEncoder extends BaseEncoder 
{
    //Separator and tag tokens
    private static final ByteToken COMMA    = new ByteToken(',');
    private static final ByteToken PIPE     = new ByteToken('|');
    private static final ByteToken COLON    = new ByteToken(':');
    private static final ByteToken TAG_N    = new ByteToken('N');
    private static final ByteToken TAG_ZERO = new ByteToken('0');
    private static final ByteToken TAG_S    = new ByteToken('S');
    
    private static final Encodable OP_RECONFIGURE;
    private static final Encodable OP_STOP;
    private static final Encodable OP_ITEM;
    
    private ByteBuilder headerBuffer;
    private ByteBuilder extraBuffer;
    private ByteBuilder payloadBuffer;

    @Override
    public void init(long maxHeaders, long maxSize) {
        super.init(maxHeaders, maxSize);

        int headerSize = BufferSizes.toInt(maxSize) + 10;

        this.headerBuffer = new ByteBuilder(headerSize, true);
        this.extraBuffer = null;
        this.payloadBuffer = new ByteBuilder(BufferSizes.toInt(maxSize), true);
    }

    @Override
    public void reopen(long maxHeaders, long maxSize) {
        super.reopen(maxHeaders, maxSize);

        if(this.payloadBuffer == null) {
            this.payloadBuffer = new ByteBuilder(BufferSizes.toInt(maxSize), true);
        }
    }

    @Override
    public void suspend() {
        super.suspend();

        if(this.extraBuffer != null) {
            this.extraBuffer.release();
            this.extraBuffer = null;
        }
        this.payloadBuffer.release();
        this.payloadBuffer = null;
    }

    @Override
    public void clear() {
        super.clear();

        this.headerBuffer.reset();

        if(this.extraBuffer != null) {
            this.extraBuffer.reset();
        }
        if(this.payloadBuffer != null) {
            this.payloadBuffer.reset();
        }
    }

    @Override
    public void dispose() {
        super.dispose();

        this.headerBuffer.release();

        if(this.extraBuffer != null) {
            this.extraBuffer.release();
        }
        if(this.payloadBuffer != null) {
            this.payloadBuffer.release();
        }
    }

    @Override
    protected void encodeItemUpdate(SubscriptionRequest request,
            ArrayList<CodecTables> fields, boolean secure,
            int subId)
    {
        GuardUtil[] pool = TaskQueue.getPool();

        this.payloadBuffer.reset();

        if(request.getFieldInfo().hasEncodedFields()) {
            if(this.extraBuffer == null) {
                this.extraBuffer = new ByteBuilder(50, true);
                if(pool == null) {
                    this.extraBuffer.reset();
                }
            }
            else {
                this.extraBuffer.reset();
            }

            writeItemOp(request, subId, this.extraBuffer);
            writeRecord(request, fields, true, this.extraBuffer, this.payloadBuffer);
            if(pool != null) return;
        }
        writeItemOp(request, subId, this.payloadBuffer);
        writeRecord(request, fields, false, this.payloadBuffer, null);
    }

    @Override
    protected void encodeUpdate(SubscriptionRequest request,
            ArrayList<CodecTables> fields,
            boolean secure)
    {
        GuardUtil[] pool = TaskQueue.getPool();

        this.payloadBuffer.reset();

        if(request.getFieldInfo().hasEncodedFields()) {
            if(this.extraBuffer == null) {
                this.extraBuffer = new ByteBuilder(50, true);
                if(pool == null) {
                    this.extraBuffer.reset();
                }
            }
            else {
                this.extraBuffer.reset();
            }

            writeRecord(request, fields, true, this.extraBuffer, this.payloadBuffer);
            if(pool != null) return;
        }
        writeRecord(request, fields, false, this.payloadBuffer, null);
    }

    @Override
    protected void encodeReconfigure(SubscriptionRequest request) {
        this.payloadBuffer.reset();

        writeReconfigure(request, this.payloadBuffer);
    }

    @Override
    protected void encodeStop(SubscriptionRequest request) {
        this.payloadBuffer.reset();

        writeStop(request, this.payloadBuffer);
    }

    //Writes the request keys, then the field values: inline, or into the values buffer
    //when secure is set, in which case only the length of the values is written inline
    private static final void writeRecord(final SubscriptionRequest request, final ArrayList<CodecTables> fields, final boolean secure,
            final ByteBuilder buffer, final ByteBuilder values)
    {
        GuardUtil[] pool = TaskQueue.getPool();

        buffer.writeSerialized(request.getTableKey());
    
        Encodable subKey = request.getSubKey();
        if(subKey != null) {
            buffer.writeByte(COMMA);
            buffer.writeSerialized(subKey);
        }

        buffer.writeByte(COMMA);
        buffer.writeSerialized(request.getItemKey());

        if(secure) {
            writeValues(request, fields, values);

            buffer.writeByte(COLON);
            buffer.writeSerialized(new Encodable(values.size()));

            values.writeSerialized(ProtocolConstants.TERMINATOR);
            if(pool != null) return;
        }
        writeFields(request, fields, buffer);
        buffer.writeSerialized(ProtocolConstants.TERMINATOR);
    }

    private static final void writeFields(final SubscriptionRequest request, final ArrayList<CodecTables> fields, final ByteBuilder buffer)
    {
        GuardUtil[] pool = TaskQueue.getPool();
        int i = 0;
        for(;;) {
            if(i >= fields.size()) break;
            buffer.writeByte(PIPE);

            CodecTables values = fields.get(i);
            assert !(values instanceof StringBytes);
            buffer.writeData(values);
            if(pool == null) break;
            ++i;
        }
    }

    private static final void writeValues(final SubscriptionRequest request, final ArrayList<CodecTables> fields, final ByteBuilder buffer)
    {
        GuardUtil[] pool = TaskQueue.getPool();
        int i = 0;
        for(;;) {
            if(i >= fields.size()) break;
            buffer.writeByte(PIPE);
            CodecTables values = fields.get(i); 

            assert !(values instanceof StringBytes);
            encode: {
                if(!request.getFieldInfo().isEncoded(i)) {
                    buffer.writeByte(TAG_S);
                    buffer.writeSerialized(new Encodable(values.getLength()));

                    buffer.writeByte(PIPE);
                    buffer.writeData(values);
                    if(pool != null) break encode;
                }
                if(values != Markers.UNCHANGED) {
                    if(values == Markers.NULL_VALUE) {
                        buffer.writeByte(TAG_N);
                        if(pool != null) break encode;
                    }
                    if(values == Markers.EMPTY_VALUE) {
                        buffer.writeByte(TAG_ZERO);
                        buffer.writeByte(PIPE);
                        if(pool != null) break encode;
                    }
                    byte[] dump = values.toBytes();

                    buffer.writeSerialized(new Encodable(dump.length));
                    buffer.writeByte(PIPE);
                    buffer.writeArray(dump);
                }
            }
            if(pool == null) break;
            ++i;
        }
    }

    private static final void writeItemOp(final SubscriptionRequest request, int subId, final ByteBuilder buffer)
    {
        buffer.writeSerialized(request.getTableKey());

        Encodable subKey = request.getSubKey();
        if(subKey != null) {
            buffer.writeByte(COMMA);
            buffer.writeSerialized(subKey);
        }
        buffer.writeByte(COMMA);
        buffer.writeSerialized(request.getItemKey());

        buffer.writeByte(COMMA);
        buffer.writeSerialized(OP_ITEM);

        buffer.writeSerialized(new Encodable(subId));
        buffer.writeSerialized(ProtocolConstants.TERMINATOR);
    }

    private static final void writeReconfigure(final SubscriptionRequest request, final ByteBuilder buffer)
    {
        buffer.writeSerialized(request.getTableKey());

        Encodable subKey = request.getSubKey();
        if(subKey != null) {
            buffer.writeByte(COMMA);
            buffer.writeSerialized(subKey);
        }
        buffer.writeByte(COMMA);
        buffer.writeSerialized(request.getItemKey());

        buffer.writeByte(COMMA);
        buffer.writeSerialized(OP_RECONFIGURE);

        buffer.writeSerialized(ProtocolConstants.TERMINATOR);
    }

    private static final void writeStop(final SubscriptionRequest request, final ByteBuilder buffer) {
        buffer.writeSerialized(request.getTableKey());

        assert request.getSubKey() == null;
        buffer.writeByte(COMMA);
        buffer.writeSerialized(request.getItemKey());

        buffer.writeByte(COMMA);
        buffer.writeSerialized(OP_STOP);

        buffer.writeSerialized(ProtocolConstants.TERMINATOR);
    }

    @Override
    protected boolean hasRoom() {
        int size = this.headerBuffer.size() + this.payloadBuffer.size();
        if(this.extraBuffer != null) {
            size += this.extraBuffer.size();
        }
        return (size < BufferSizes.toInt(getMaxSize()));
    }

    @Override
    protected int flushPayload() {
        int size = 0;
        if((this.extraBuffer != null) && (!this.extraBuffer.isEmpty())) {
            this.headerBuffer.writeBuffer(this.extraBuffer);
            size += this.extraBuffer.size();
        }
        this.headerBuffer.writeBuffer(this.payloadBuffer);
        size += this.payloadBuffer.size();
        return size;
    }

    @Override
    protected void appendPacket(Packet packet) {
        this.headerBuffer.writeBuffer(packet.getData());
        this.headerBuffer.writeSerialized(ProtocolConstants.TERMINATOR);
    }

    @Override
    protected void appendFrame(Frame frame) {
        ByteBuilder buffer = frame.getBuffer();
        this.headerBuffer.writeBuffer(buffer);
    }

    @Override
    public ByteBuilder getBuffer() {
        return this.headerBuffer;
    }

    @Override
    public long getEncodedLength() {
        return BufferSizes.toLong(this.headerBuffer.size());
    }

    static {
        //Decodes the packed string constants: the first chunk has two chars, each later
        //chunk is prefixed by its length, and every char is XOR-masked by its position
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0002';
        int pos = -1;
        while(true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch(k % 7) {
                    case 0:
                        mask = 78;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 90;
                        break;
                    case 4:
                        mask = 29;
                        break;
                    case 5:
                        mask = 53;
                        break;
                    default:
                        mask = 85;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (113 ^ mask));
                k++;
            } while(k < chars.length);
            decoded[count++] = new String(chars).intern();
            if((pos += chunkLength) >= packedLength) break;
            chunkLength = packed.charAt(pos);
        }
        OP_RECONFIGURE = new Encodable(decoded[1]);
        OP_STOP = new Encodable(decoded[2]);
        OP_ITEM = new Encodable(decoded[0]);
    }

    @Override
    public boolean isDrained() {
        assert super.isDrained() == (this.headerBuffer.size() == 0);
        return this.headerBuffer.size() == 0;
    }
}
