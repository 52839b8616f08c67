package com.soldanor.kext;

import com.soldanor.config.ServerConfig;
import com.soldanor.kext.monitor.KextMonitorFactory;
import com.soldanor.kext.providers.KextProviderConfHelper;

/**
 * What an installed extension offers the server: its monitoring factory and the configuration
 * of the providers it serves.
 */
public interface KextServices {

    KextMonitorFactory getMonitorFactory();

    KextProviderConfHelper getProviderConfHelper(ServerConfig config, KextLogger logger);
}
