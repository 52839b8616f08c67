package com.soldanor.pump;

import com.soldanor.init.Configuration;
import com.soldanor.interfaces.data.DataProvider;
import com.soldanor.interfaces.metadata.MetadataProvider;

/**
 * The pump: a metadata and a data provider, named by class in the configuration
 * ({@value #METADATA_KEY}, {@value #DATA_KEY}), that every adapter set links to; it is enabled
 * when both are named.
 */
public final class Pump {

    static final String METADATA_KEY = "pump.metadata.class";
    static final String DATA_KEY = "pump.data.class";

    private Pump() {
    }

    public static boolean isEnabled() {
        return Configuration.getString(METADATA_KEY, null) != null && Configuration.getString(DATA_KEY, null) != null;
    }

    public static MetadataProvider createMetadataProvider() throws PumpException {
        return (MetadataProvider) create(METADATA_KEY);
    }

    public static DataProvider createDataProvider() throws PumpException {
        return (DataProvider) create(DATA_KEY);
    }

    private static Object create(String key) throws PumpException {
        String className = Configuration.getString(key, null);
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new PumpException(key + " = " + className, e);
        }
    }
}
