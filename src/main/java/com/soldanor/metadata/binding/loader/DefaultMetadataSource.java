package com.soldanor.metadata.binding.loader;

import com.soldanor.init.Logger;
import com.soldanor.metadata.StreamingContext;

import org.w3c.dom.Element;

/**
 * The adapter sets configured in the adapters directory, without an extension.
 */
public class DefaultMetadataSource extends XmlMetadataSource {

    public DefaultMetadataSource(StreamingContext context, Logger log) {
    }

    @Override
    public boolean isKextEnabled() {
        return false;
    }

    /** A simplified adapter set names no metadata provider and gets the literal-based one. */
    public static boolean isSimplified(Element config) {
        return child(config, "metadata") == null;
    }
}
