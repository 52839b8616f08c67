package com.soldanor.buffer;

import com.soldanor.text.KeyHandler;

/**
 * Puts the given key with a fixed value into the owner's map.
 */
class MapPutCallback implements KeyHandler
{
    final KeyedStore owner;

    final Object value;


    MapPutCallback(KeyedStore owner, Object value)
    {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public Object store(String key)
    {
        return KeyedStore.mapOf(owner).put(key, value);
    }
}
