/*
 * Resolves the provider classes that configuration entries name, through a tracker used as the
 * class loader. Binding only checks that the class can be found, without running its static
 * initialisers. Creating loads and initialises the class and calls its no-argument constructor.
 * The entry's param elements are read into a map of names to values.
 */
package com.soldanor.metadata.binding.loader;

import com.soldanor.endpoint.config.ConfigException;
import com.soldanor.kext.providers.KextAdapterConfInfo;

import java.io.File;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Finds and creates the provider classes that the configuration names, and reads their
 * parameters.
 */
public final class DataBinder {

    private DataBinder() {
    }

    /** Checks that the tracker finds the class the entry names. */
    public static void bind(KextAdapterConfInfo spec, File dir, Tracker tracker)
            throws ConfigException, MalformedURLException {
        try {
            // With initialize set to false, static initialisers do not run during this check.
            Class.forName(spec.getClassName(), false, tracker);
        } catch (ClassNotFoundException | LinkageError e) {
            throw new ConfigException(spec.getClassName() + " not found in " + dir);
        }
    }

    static Object create(KextAdapterConfInfo spec, Tracker tracker) throws ItemException {
        try {
            return Class.forName(spec.getClassName(), true, tracker).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            throw new ItemException("Cannot create " + spec.getClassName() + " for " + spec.getId(), e);
        }
    }

    /** The param children of the entry's element, by name. */
    static Map<String, String> paramsOf(KextAdapterConfInfo spec) {
        Map<String, String> params = new HashMap<>();
        // getElementsByTagName searches every descendant of the element, so nested param elements
        // are collected too.
        NodeList list = spec.getConfigElem().getElementsByTagName("param");
        for (int i = 0; i < list.getLength(); i++) {
            Element param = (Element) list.item(i);
            // When a name repeats, the later value replaces the earlier one; the text is trimmed,
            // so surrounding whitespace is dropped.
            params.put(param.getAttribute("name"), param.getTextContent().trim());
        }
        return params;
    }
}
