package com.soldanor.session.control2;

/**
 * The server listener a session request came through, with the settings that its requests are read with.
 */
public class ListenerInfo {

    /** The listener's configuration. */
    public static class Config {

        public final Options options;

        public Config(Options options) {
            this.options = options;
        }
    }

    /** The listener's options. */
    public static class Options {

        /** Whether the policy of each subscription is checked. */
        public final boolean enabled;

        public Options(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public final String name;
    private final Object settings;
    private final Object altSettings;
    private final Config config;

    public ListenerInfo(String name, Object settings, Object altSettings, Config config) {
        this.name = name;
        this.settings = settings;
        this.altSettings = altSettings;
        this.config = config;
    }

    /** The settings subscription requests are read with. */
    public Object settings() {
        return settings;
    }

    /** The settings resume requests are read with. */
    public Object altSettings() {
        return altSettings;
    }

    public Config config() {
        return config;
    }
}
