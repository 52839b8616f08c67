package com.soldanor.init;

import com.soldanor.config.ServerConfig;
import com.soldanor.endpoint.config.ConfigException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The server's configuration file, a properties file, and its values by key. The file is the one
 * named on the command line, else by the {@value #FILE_SETTING} setting, else the
 * {@value #DEFAULT_FILE} that ships with the server; relative file names in it are taken from the
 * file's directory.
 */
public class Configuration {

    public static final String DEFAULT_FILE = "soldanor.properties";
    public static final String FILE_SETTING = "soldanor.config";

    private static volatile Configuration current = new Configuration(new Properties(), null, "");

    private final Properties values;
    private final File dir;
    private final String source;
    private final ServerConfig serverConfig;

    private Configuration(Properties values, File dir, String source) {
        this.values = values;
        this.dir = dir;
        this.source = source;
        this.serverConfig = new ServerConfig();
    }

    /** Reads the configuration file and makes it the server's; a null path stands for the default. */
    public static Configuration load(String path) throws ConfigException, IOException {
        if (path == null) {
            path = System.getProperty(FILE_SETTING);
        }
        Properties values = new Properties();
        Configuration loaded;
        if (path == null) {
            try (InputStream in = Configuration.class.getClassLoader().getResourceAsStream(DEFAULT_FILE)) {
                if (in == null) {
                    throw new ConfigException("No " + DEFAULT_FILE + " on the class path");
                }
                values.load(in);
            }
            loaded = new Configuration(values, null, DEFAULT_FILE);
        } else {
            File file = new File(path).getAbsoluteFile();
            if (!file.isFile()) {
                throw new ConfigException("Configuration file not found: " + file);
            }
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            }
            loaded = new Configuration(values, file.getParentFile(), file.getPath());
        }
        current = loaded;
        return loaded;
    }

    public String getSource() {
        return source;
    }

    public static ServerConfig getServerConfig() {
        return current.serverConfig;
    }

    public static String getString(String key, String defaultValue) {
        String value = key == null ? null : current.values.getProperty(key);
        return value == null || value.trim().isEmpty() ? defaultValue : value.trim();
    }

    /** Reads a flag under its key, or under the alternative key when the first is not set. */
    public static boolean getBoolean(String key, String alternative, boolean defaultValue) {
        String value = getString(key, getString(alternative, null));
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public static int getInt(String key, int defaultValue) {
        String value = getString(key, null);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public static File getFile(String key, File defaultValue) {
        String value = getString(key, null);
        return value == null ? defaultValue : current.resolve(value);
    }

    public static File resolveFile(String key, String defaultValue) {
        String value = getString(key, defaultValue);
        return value == null ? null : current.resolve(value);
    }

    private File resolve(String name) {
        File file = new File(name);
        return file.isAbsolute() || dir == null ? file : new File(dir, name);
    }
}
