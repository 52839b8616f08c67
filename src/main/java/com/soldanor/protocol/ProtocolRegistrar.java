/*
 * Builds one shared Descriptor at class load from three strings unpacked from a length-prefixed
 * source. It also offers one entry point that registers a list of parameter groups on a Header.
 * registerAll calls each group's register method in a fixed sequence, and getRegistry hands the
 * prebuilt descriptor to callers in the package.
 */
package com.soldanor.protocol;

import com.soldanor.init.Descriptor;
import com.soldanor.init.Header;

public class ProtocolRegistrar {

    /**
     * Set exactly once by the static initializer and never reassigned.
     */
    private static final Descriptor registry;

    // Decodes three packed strings, one character per pass, and builds the descriptor from them.
    static {
        String as[] = new String[3];
        int count = 0;
        String s = "";
        int length = "".length();
        // Holds the length of the first segment. Each later length is read from the single
        // character just before its segment.
        char c = '\003';
        // Starts at -1 so that the first offset++ lands on 0. After that, offset++ steps over each
        // length character.
        int offset = -1;
outer:
        while(true)
        {
            offset++;
            // With c = 3 and offset 0, the first segment is the substring from 0 up to 3.
            char ac[] = s.substring(offset, offset + c).toCharArray();
            int charCount = ac.length;
            int index = 0;
            int key = 97;
            boolean decodeNext = charCount <= 1;
            while(true)
            {
                if(decodeNext)
                {
                    int position = index;
                    while(true)
                    {
                        char c1 = ac[position];
                        char c2;
                        switch(index % 7)
                        {
                        case 0: // '\0'
                            c2 = '3';
                            break;

                        case 1: // '\001'
                            c2 = 'G';
                            break;

                        case 2: // '\002'
                            c2 = 'r';
                            break;

                        case 3: // '\003'
                            c2 = '\b';
                            break;

                        case 4: // '\004'
                            c2 = '>';
                            break;

                        case 5: // '\005'
                            c2 = '^';
                            break;

                        default:
                            c2 = '\035';
                            break;
                        }
                        // Uses the same per-character XOR as FlagSetting, with key mixed with a
                        // value chosen by index modulo 7. Because key is nonzero, each inner pass
                        // handles one character.
                        ac[position] = (char)(c1 ^ (key ^ c2));
                        index++;
                        if(key != 0)
                            break;
                        position = key;
                    }
                    decodeNext = false;
                    continue;
                }
                if(charCount <= index)
                {
                    String s1 = (new String(ac)).intern();
                    as[count++] = s1;
                    // Moves past the segment just decoded. For example, after the first segment
                    // offset becomes 3, s.charAt(3) gives the next length, and the next outer pass
                    // starts reading at offset 4.
                    if((offset += c) < length)
                    {
                        c = s.charAt(offset);
                        break;
                    }
                    // Passes the three segments in the reverse of the order they were decoded.
                    registry = Descriptor.of(as[2], as[1], as[0]);
                    break outer;
                }
                decodeNext = true;
            }
        }
    }

    public static void registerAll(Header header)
        throws SetupException {
        // Groups are registered in this order. A SetupException from any group stops the method,
        // so the groups after it are never called.
        BaseParameters.register(header);
        ConnectionParameters.register(header);
        SessionParameters.register(header);
        StreamParameters.register(header);
        SubscriptionParameters.register(header);
        MessageParameters.register(header);
        ControlParameters.register(header);
        HeartbeatParameters.register(header);
        PollingParameters.register(header);
        BindParameters.register(header);
        RebindParameters.register(header);
        ReconfigurationParameters.register(header);
        ConstraintParameters.register(header);
        LogParameters.register(header);
        DestroyParameters.register(header);
        ClientParameters.register(header);
        TransportParameters.register(header);
        MetadataParameters.register(header);
    }

    /**
     * Package-private, and returns the descriptor fixed when the class loaded.
     */
    static Descriptor getRegistry()
    {
        return registry;
    }
}
