package com.soldanor.metadata.binding.loader;

import com.soldanor.endpoint.config.ConfigException;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Where the adapter sets are configured: the files, the entries in them and what each names.
 */
public interface MetadataSource {

    boolean isKextEnabled();

    List<File> findConfigFiles(File dir) throws IOException;

    List<Element> getConfigElements(Document document) throws ConfigException;

    ItemDescriptor readItem(Element config) throws ConfigException;

    Set<ItemDescriptor> readSubscriptions(Element config) throws ConfigException;
}
