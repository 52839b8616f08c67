package com.soldanor.endpoint.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The server's build, as the jar's Maven descriptor gives it; empty when the server does not run
 * from its jar.
 */
public final class ProductInfo {

    public static final String build = readBuild();

    private ProductInfo() {
    }

    private static String readBuild() {
        Properties descriptor = new Properties();
        try (InputStream in = ProductInfo.class.getResourceAsStream(
                "/META-INF/maven/com.soldanor/soldanor-server/pom.properties")) {
            if (in != null) {
                descriptor.load(in);
            }
        } catch (IOException e) {
            return "";
        }
        return descriptor.getProperty("version", "");
    }
}
