package com.soldanor.metadata;

import com.soldanor.kernel.KextRuntime;
import com.soldanor.kext.KextServices;

/**
 * The installed extension's services as the adapter loader reaches them (see {@link KextRuntime}).
 */
public final class KextSupport {

    public static final KextServices services = KextRuntime.current;

    private KextSupport() {
    }
}
