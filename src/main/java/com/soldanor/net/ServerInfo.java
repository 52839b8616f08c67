package com.soldanor.net;

import com.soldanor.endpoint.config.ProductInfo;
import com.soldanor.util.TextLine;

/**
 * The server's name and version, as its responses sign them.
 */
public final class ServerInfo {

    public static final ServerInfo INSTANCE = new ServerInfo();

    /** The name followed by the version. */
    public static final String DEFAULT_FORMAT = "%s %s";

    private ServerInfo() {
    }

    public TextLine getName() {
        return TextLine.of("Soldanor Server");
    }

    public TextLine getVersion() {
        return TextLine.of(ProductInfo.build);
    }

    public TextLine describe(String format) {
        return TextLine.of(String.format(format, getName(), getVersion()));
    }
}
