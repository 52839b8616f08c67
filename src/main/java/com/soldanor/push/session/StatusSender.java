/*
 * Handler that sends one status line for a subscription over the owning formatter's channel.
 * dispatch casts its data to String and passes it to sendMessage. A non-null string only adds a
 * warning log; the line is sent either way. The line holds what ResponseFormatter.writeStatus
 * writes from the address and id, then the formatter's line end, wrapped in a ConnectionHolder.
 */
package com.soldanor.push.session;

import com.soldanor.buffer.BaseHandler;
import com.soldanor.buffer.ByteBuilder;
import com.soldanor.session.control.ConnectionHolder;
import com.soldanor.subscription.SubscriptionState;
import com.soldanor.transport.sequencing.Connection;

class StatusSender extends BaseHandler
{
    final ResponseFormatter owner;
    final SubscriptionState subscription;

    StatusSender(ResponseFormatter owner, Connection connection, SubscriptionState subscription) {
        super(connection);

        this.owner = owner;
        this.subscription = subscription;
    }

    public void sendMessage(String err) {
        // The err text itself is never logged; a non-null err only logs logPrefix followed by the
        // subscription id.
        if(err != null) {
            this.subscription.log.warn(logPrefix + this.subscription.getId());
        }
        // Starting capacity grows with the address length because the address is written into this
        // line.
        ByteBuilder addressLine = new ByteBuilder(20 + subscription.getAddress().length());

        ResponseFormatter.writeStatus(owner, addressLine, this.subscription.getAddress(), this.subscription.getId());
        addressLine.writeSerialized(ResponseFormatter.getLineEnd());
        this.owner.getChannel().send(new ConnectionHolder(addressLine, true));
    }

    @Override
    public void dispatch(Object data) {
        // Data must be a String or null; any other type throws ClassCastException.
        this.sendMessage((String) data);
    }

    static {
        //Decodes the packed string constant, each char XOR-masked by its position
        char[] chars = "".toCharArray();
        int k = 0;
        do {
            int mask;
            switch(k % 7) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 96;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = 76;
                    break;
                case 5:
                    mask = 95;
                    break;
                default:
                    mask = 41;
                    break;
            }
            // Each char is XORed with 10 XOR the mask picked by its position modulo 7.
            chars[k] = (char) (chars[k] ^ (10 ^ mask));
            k++;
        } while(k < chars.length);
        logPrefix = new String(chars).intern();
    }
    
    /**
     * Assigned in the static block above, which Java allows because that block only writes the
     * field.
     */
    private static final String logPrefix;
}
