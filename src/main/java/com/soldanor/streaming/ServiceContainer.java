package com.soldanor.streaming;

import com.soldanor.net.Registry;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named group of services; each service is the one shared instance of its class, loaded when asked for.
 */
public abstract class ServiceContainer {

    protected final String name;

    /** The services loaded so far, by class. */
    protected final Map<Class<?>, Object> services = new LinkedHashMap<>();

    protected ServiceContainer(String name) {
        this.name = name;
    }

    protected void requestLoad(Class<?> type) throws ServiceException {
        try {
            services.put(type, Registry.getInstance(type));
        } catch (IllegalStateException e) {
            throw new ServiceException("Cannot load " + type.getName() + " in " + name, e);
        }
    }
}
