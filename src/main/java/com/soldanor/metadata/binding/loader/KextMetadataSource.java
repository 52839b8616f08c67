package com.soldanor.metadata.binding.loader;

import com.soldanor.kext.providers.KextProviderConfHelper;

/**
 * The adapter sets configured in the adapters directory when an extension serves providers.
 */
public class KextMetadataSource extends XmlMetadataSource {

    public KextMetadataSource(KextProviderConfHelper helper) {
    }

    @Override
    public boolean isKextEnabled() {
        return true;
    }
}
