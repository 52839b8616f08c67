/*
 * Push-session control that reports fixed capabilities (no handshake, no binary, push enabled,
 * connection not kept open) plus the encryption flag given at construction, and builds the objects
 * a session needs. Frames come from SubscriptionEncoder and readers from ResponseFormatter over
 * the client sequence. Of the packets, only the preamble is built in every case. A renewal packet
 * exists only for encrypted sessions, and bind and session packets are always null.
 */
package com.soldanor.push.session;

import com.soldanor.buffer.ByteBuilder;
import com.soldanor.buffer.Codec;
import com.soldanor.io.buffer.Encodable;
import com.soldanor.protocol.ProviderRegistry;
import com.soldanor.session.SessionContext;
import com.soldanor.session.control.BaseControl;
import com.soldanor.session.control.ConnectionHolder;
import com.soldanor.session.control.SessionHolder;
import com.soldanor.transport.Frame;
import com.soldanor.transport.Packet;
import com.soldanor.transport.response.Reader;
import com.soldanor.transport.sequencing.Sequence;

public class SessionFactory extends BaseControl
{
    /**
     * Set once in the constructor; decides both what isEncrypted reports and whether
     * createRenewalPacket builds a packet.
     */
    private final boolean encrypted;

    public SessionFactory(boolean encrypted, SessionContext context) {
        super(context);

        this.encrypted = encrypted;
    }

    @Override
    public boolean requiresHandshake() {
        return false;
    }

    @Override
    public boolean supportsBinary() {
        return false;
    }

    @Override
    public boolean isPushEnabled() {
        return true;
    }

    @Override
    public boolean isEncrypted() {
        return this.encrypted;
    }

    @Override
    public boolean keepsConnectionOpen() {
        return false;
    }
    
    @Override
    public Codec getCodec() {
        return defaultCodec;
    }
    
    @Override
    public Frame createFrame() {
        return new SubscriptionEncoder();
    }

    @Override
    public Packet createBindPacket(float controlLinkVersion) {
        return null;
    }
    
    @Override
    public Packet createPreamblePacket() {
        ByteBuilder url = new ByteBuilder(10);
        url.writeSerialized(ProtocolConstants.PREAMBLE);

        return new ConnectionHolder(url, false);
    }
    
    @Override
    public Packet createRenewalPacket(long streamingRenewal, boolean polling) {
        // Unencrypted sessions get no renewal packet, so callers must handle a null return.
        if(this.encrypted) {
            ByteBuilder url = new ByteBuilder(15);
            // The renewal packet is the query prefix followed by the serialized renewal value.
            url.writeAscii(queryPrefix);
            url.writeSerialized(new Encodable(streamingRenewal));
            
            return new ConnectionHolder(url, false);
        }
        else {
            return null;
        }
    }
    
    @Override
    public Reader createReader(Sequence client) {
        return new ResponseFormatter(client);
    }

    @Override
    public Packet createSessionPacket(ProviderRegistry providers, SessionHolder session) {
        return null;
    }
    
    /**
     * Assigned only in the static initializer below, which runs when the class loads, before any
     * createRenewalPacket call can read it.
     */
    private static final String queryPrefix;

    static {
        //Decodes the packed string constant, each char XOR-masked by its position
        char[] chars = "".toCharArray();
        int k = 0;
        do {
            int mask;
            // The mask repeats every 7 positions, so positions 0 and 7 share a mask; each char is
            // XORed with 84 XOR that position's mask.
            switch(k % 7) {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 45;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 84;
                    break;
                case 5:
                    mask = 2;
                    break;
                default:
                    mask = 44;
                    break;
            }
            chars[k] = (char) (chars[k] ^ (84 ^ mask));
            k++;
        } while(k < chars.length);
        // Interned so that every use shares one String instance.
        queryPrefix = new String(chars).intern();
    }
}
