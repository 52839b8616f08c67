package com.soldanor.net.server;

import com.soldanor.init.Logger;

/**
 * The shared log of the listeners, looked up once through the registry.
 */
public class ServerLog {

    public final Logger log = Logger.forName(ServerLog.class.getName());
}
