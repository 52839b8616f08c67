package com.soldanor.buffer;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;

public final class LazyJsonNode extends CachedJson
{
    public LazyJsonNode(String s)
    {
        super(s);
        this.bytes = Codec.encode(s, true);
        parse(s);
    }


    @Override
    public byte[] copyBytes()
    {
        return super.copyBytes();
    }


    /**
     * Returns the encoded bytes themselves, not a copy.
     */
    @Override
    public byte[] getBytes()
    {
        return bytes;
    }


    /**
     * Gets the cached representation of the underlying JSON node.
     *
     * @return the JSON node
     *
     * @throws JsonProcessingException
     * if the stored failure is one
     * @throws RuntimeException
     * wrapping any other stored failure
     */
    @Override
    public JsonNode toJsonNode() throws JsonProcessingException
    {
        try
        {
            final JsonNode node = this.node;
            if (node == null)
            {
                final Throwable failure = this.failure;
                if (failure instanceof JsonProcessingException)
                    throw (JsonProcessingException)failure;
                throw new RuntimeException(label, failure);
            }
            return node;
        }
        catch (JsonProcessingException leaking)
        {
            throw asJsonException(leaking);
        }
    }


    private static JsonProcessingException asJsonException(JsonProcessingException jpe)
    {
        return jpe;
    }


    /**
     * XORs each char with a key that cycles every seven positions.
     */
    private static String decode(String encoded)
    {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            final int key;
            switch (i % 7)
            {
            case 0:
                key = 78;
                break;
            case 1:
                key = 110;
                break;
            case 2:
                key = 73;
                break;
            case 3:
                key = 124;
                break;
            case 4:
                key = 79;
                break;
            case 5:
                key = 21;
                break;
            default:
                key = 79;
                break;
            }
            chars[i] = (char) (chars[i] ^ (7 ^ key));
        }
        return new String(chars).intern();
    }


    private final static String label = decode("");
}
