package com.soldanor.protocol.subscription;

import com.soldanor.protocol.FlagSetting;
import com.soldanor.protocol.ProviderRegistry;

/**
 * A subscription as an event source, with the setting that enables it.
 */
public interface Subscription extends ProviderRegistry {

    FlagSetting getConfiguration();
}
