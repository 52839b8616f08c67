package com.soldanor.handler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Invokes methods on the object that handles them, such as a metadata provider.
 */
public class HandlerInfo {

    private final Object target;

    protected HandlerInfo(Object target) {
        this.target = target;
    }

    public static HandlerInfo forProvider(Object provider) {
        return new HandlerInfo(provider);
    }

    public Object getTarget() {
        return target;
    }

    public Object invoke(Method method, Object... args) throws InvocationTargetException, IllegalAccessException {
        return method.invoke(target, args);
    }
}
