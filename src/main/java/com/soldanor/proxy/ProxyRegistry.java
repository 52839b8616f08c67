/*
 * Holds one process-wide ProxyHandler and ProxyListener in static fields, with every access
 * synchronized on the class; getHandler returns null until initialize has run.
 */
package com.soldanor.proxy;

import com.soldanor.init.Configuration;

public class ProxyRegistry
{
    private static ProxyListener callback = null;
    private static ProxyHandler handler = null;

    public synchronized static void initialize(Configuration config)
    {
        assert config != null;
        
        // Each call replaces the previous handler.
        handler = new ProxyHandler(config);
    }
    
    public synchronized static ProxyHandler getHandler()
    {
        return handler;
    }

    public synchronized static void setCallback(ProxyListener _callback)
    {
        callback = _callback;
    }

    public synchronized static ProxyListener getCallback()
    {
        return callback;
    }
}
