/*
 * Turns the XML in adapter directories into item descriptors. Configuration files are looked up
 * one per direct subdirectory, in sorted order. Their adapter-set elements give a descriptor for
 * the metadata provider, one per data element and one per alias, each carrying a
 * KextAdapterConfInfo of id, class name and source element. Document files, read only when the
 * extension is enabled, give items with a template for their metadata and a descriptor for their
 * data. Missing or blank required attributes raise ConfigException.
 */
package com.soldanor.metadata.binding.loader;

import com.soldanor.adapters.metadata.LiteralBasedProvider;
import com.soldanor.endpoint.config.ConfigException;
import com.soldanor.kext.providers.KextAdapterConfInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the adapter sets from XML files, one {@value #CONFIG_FILE} in each directory of the
 * adapters directory: an adapter-set element with its metadata provider, data providers and
 * aliases. With an extension, the {@value #DOCUMENT_FILE} files there define items of their own.
 */
public abstract class XmlMetadataSource implements MetadataSource {

    static final String CONFIG_FILE = "adapters.xml";
    static final String DOCUMENT_FILE = "items.xml";

    @Override
    public List<File> findConfigFiles(File dir) {
        return find(dir, CONFIG_FILE);
    }

    public List<File> findDocumentFiles(File dir) {
        return isKextEnabled() ? find(dir, DOCUMENT_FILE) : new ArrayList<>();
    }

    /**
     * Looks only one level down, so a file with that name in dir itself or deeper is not found. A
     * null dir, or one listFiles cannot read, gives an empty list. Sorting makes the order stable:
     * subdirectories b and a yield a's file before b's.
     */
    private static List<File> find(File dir, String name) {
        List<File> found = new ArrayList<>();
        File[] subdirs = dir == null ? null : dir.listFiles(File::isDirectory);
        if (subdirs != null) {
            Arrays.sort(subdirs);
            for (File subdir : subdirs) {
                File file = new File(subdir, name);
                if (file.isFile()) {
                    found.add(file);
                }
            }
        }
        return found;
    }

    @Override
    public List<Element> getConfigElements(Document document) {
        // When the root itself is an adapter-set it is the only entry; otherwise only direct
        // children of the root named adapter-set count.
        return elements(document.getDocumentElement(), "adapter-set");
    }

    public List<Element> getDocumentElements(Document document) {
        return elements(document.getDocumentElement(), "item");
    }

    @Override
    public ItemDescriptor readItem(Element config) throws ConfigException {
        String id = required(config, "id");
        Element metadata = child(config, "metadata");
        // Without a metadata child, the provider is LiteralBasedProvider configured from the whole
        // adapter-set element. With one, its class attribute is required and the metadata element
        // becomes the configuration.
        KextAdapterConfInfo spec = metadata == null
                ? new KextAdapterConfInfo(id, LiteralBasedProvider.class.getName(), config)
                : new KextAdapterConfInfo(id, required(metadata, "class"), metadata);
        // A missing type attribute gives the empty string, as DOM getAttribute does for absent
        // attributes.
        return new ItemDescriptor(id, config.getAttribute("type"), spec);
    }

    @Override
    public Set<ItemDescriptor> readSubscriptions(Element config) throws ConfigException {
        // Insertion order keeps the document order of the data elements.
        Set<ItemDescriptor> result = new LinkedHashSet<>();
        for (Element data : elements(config, "data")) {
            String name = required(data, "name");
            result.add(new ItemDescriptor(name, null, new KextAdapterConfInfo(name, required(data, "class"), data)));
        }
        return result;
    }

    public Set<ItemDescriptor> readAliases(Element config) throws ConfigException {
        Set<ItemDescriptor> result = new LinkedHashSet<>();
        for (Element alias : elements(config, "alias")) {
            // The alias name becomes the descriptor id, while the spec carries the aliased item's
            // id and no class name.
            result.add(new ItemDescriptor(required(alias, "name"), null,
                    new KextAdapterConfInfo(required(alias, "item"), null, alias)));
        }
        return result;
    }

    public String resolveAlias(ItemDescriptor alias) throws ConfigException {
        // Returns the item attribute that readAliases stored as the spec id.
        return alias.spec.getId();
    }

    /** The provider that makes the item's metadata, with no id of its own. */
    public ItemDescriptor readTemplate(Element item) throws ConfigException {
        Element metadata = child(item, "metadata");
        if (metadata == null) {
            throw new ConfigException("No metadata element in item " + item.getAttribute("id"));
        }
        // The descriptor id is null; the item id goes only into the spec.
        return new ItemDescriptor(null, item.getAttribute("type"),
                new KextAdapterConfInfo(item.getAttribute("id"), required(metadata, "class"), metadata));
    }

    public ItemDescriptor readDocumentItem(Element item) throws ConfigException {
        String id = required(item, "id");
        Element data = child(item, "data");
        if (data == null) {
            throw new ConfigException("No data element in item " + id);
        }
        return new ItemDescriptor(id, item.getAttribute("type"), new KextAdapterConfInfo(id, required(data, "class"), data));
    }

    static Element child(Element parent, String name) {
        // Returns the first match in document order, or null; like elements, it returns the parent
        // itself when the parent has the wanted tag.
        List<Element> found = elements(parent, name);
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<Element> elements(Element parent, String name) {
        List<Element> found = new ArrayList<>();
        // A parent with the wanted tag is returned alone, without looking at its children.
        if (parent.getTagName().equals(name)) {
            found.add(parent);
            return found;
        }
        NodeList children = parent.getChildNodes();
        // Only direct child elements are checked; text, comments and deeper descendants are
        // skipped.
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node instanceof Element && ((Element) node).getTagName().equals(name)) {
                found.add((Element) node);
            }
        }
        return found;
    }

    private static String required(Element element, String attribute) throws ConfigException {
        // Trimmed, so a value made only of spaces counts as missing, as does an absent attribute,
        // which DOM reads as empty.
        String value = element.getAttribute(attribute).trim();
        if (value.isEmpty()) {
            throw new ConfigException("Missing " + attribute + " in " + element.getTagName());
        }
        return value;
    }
}
