package com.soldanor.net;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one shared instance per class: the one put there, or else one made on the first request
 * with the class's no-argument constructor.
 */
public final class Registry {

    private static final Map<Class<?>, Object> instances = new HashMap<>();

    private Registry() {
    }

    public static synchronized <T> T getInstance(Class<T> type) {
        Object instance = instances.get(type);
        if (instance == null) {
            try {
                instance = type.getDeclaredConstructor().newInstance();
            } catch (InstantiationException | IllegalAccessException | NoSuchMethodException e) {
                throw new IllegalStateException("cannot create " + type.getName(), e);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("cannot create " + type.getName(), e.getCause());
            }
            instances.put(type, instance);
        }
        return type.cast(instance);
    }

    public static synchronized <T> void put(Class<T> type, T instance) {
        instances.put(type, instance);
    }
}
