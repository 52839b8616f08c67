package com.soldanor.kext.providers;

import java.util.List;

/**
 * An extension's configuration of the providers it serves.
 */
public interface KextProviderConfHelper {

    List<KextAdapterConfInfo> getAdapterConfs();
}
