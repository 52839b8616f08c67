package com.soldanor.metadata.binding;

import com.soldanor.handler.HandlerInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Invokes on a provider the methods that its binder bound; the others go to the plain handler.
 */
class ProviderHandler extends HandlerInfo {

    private final MetadataProviderBinder binder;
    private final HandlerInfo plain;

    ProviderHandler(MetadataProviderBinder binder, HandlerInfo plain) {
        super(plain.getTarget());
        this.binder = binder;
        this.plain = plain;
    }

    @Override
    public Object invoke(Method method, Object... args) throws InvocationTargetException, IllegalAccessException {
        Method bound = MetadataProviderBinder.getBoundMethodOf(binder, method);
        return bound != null ? bound.invoke(getTarget(), args) : plain.invoke(method, args);
    }
}
