package com.soldanor.streaming;

import com.soldanor.kernel.KextRuntime;
import com.soldanor.kext.KextServices;

/**
 * The installed extension's services as the streaming side reaches them (see {@link KextRuntime}).
 */
public final class KextHolder {

    public static final KextServices instance = KextRuntime.current;

    private KextHolder() {
    }
}
