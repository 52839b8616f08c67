package com.soldanor.session.control2;

import com.soldanor.core.Item;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The context items that sessions were opened with, by name, against which new ones are validated.
 */
public class ContextRegistry {

    public final Map<String, Item> cache = new ConcurrentHashMap<>();
}
