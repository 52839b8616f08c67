/*
 * Checks how DefaultMetadataSource reads adapter-set files. The helper adapterSet writes
 * adapters.xml into its own subfolder of a temporary directory, parses it with XmlLoader, and
 * returns the first configuration element. That element then goes to readItem, readSubscriptions
 * and readAliases. DataBinder, with a Tracker over the folder, must bind and create the classes
 * those entries name.
 */
package com.soldanor.metadata.binding.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.adapters.metadata.LiteralBasedProvider;
import com.soldanor.endpoint.config.ConfigException;
import com.soldanor.init.Logger;
import com.soldanor.init.XmlLoader;
import com.soldanor.metadata.StreamingContext;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class XmlMetadataSourceTest {

    private static final Logger log = Logger.forName("test");

    @TempDir
    Path dir;

    /**
     * JUnit builds a new test instance per test, so each test gets a fresh source.
     */
    private final DefaultMetadataSource source = new DefaultMetadataSource(new StreamingContext(), log);

    private Element adapterSet(String name, String xml) throws Exception {
        Files.createDirectories(dir.resolve(name));
        File file = Files.writeString(dir.resolve(name).resolve("adapters.xml"), xml).toFile();
        Document document = XmlLoader.parse(XmlLoader.open(file), log);
        return source.getConfigElements(document).get(0);
    }

    @Test
    void anAdapterSetFileNamesItsProvidersByClassWithTheirElements() throws Exception {
        Element config = adapterSet("set1", "<adapter-set id='SET' type='local'>"
                + "<metadata class='my.Metadata'><param name='p'>v</param></metadata>"
                + "<data name='D1' class='my.Data'/><data name='D1' class='my.Other'/><data name='D2' class='my.Data'/>"
                + "</adapter-set>");
        // A folder without adapters.xml, so findConfigFiles must list only set1's file.
        Files.createDirectories(dir.resolve("empty"));

        assertEquals(List.of(dir.resolve("set1/adapters.xml").toFile()), source.findConfigFiles(dir.toFile()));
        ItemDescriptor item = source.readItem(config);
        assertEquals("SET", item.id);
        assertEquals("my.Metadata", item.spec.getClassName());
        // The spec keeps the metadata element, whose first child is the param element.
        assertEquals("p", ((Element) item.spec.getConfigElem().getFirstChild()).getAttribute("name"));
        assertEquals("v", DataBinder.paramsOf(item.spec).get("p"));
        assertFalse(DefaultMetadataSource.isSimplified(config));

        Set<ItemDescriptor> data = source.readSubscriptions(config);
        List<String> classes = new ArrayList<>();
        data.forEach(d -> classes.add(d.id + "=" + d.spec.getClassName()));
        // The second D1 is dropped and the first kept, so two entries remain in this order.
        assertEquals(List.of("D1=my.Data", "D2=my.Data"), classes);
        assertTrue(source.findDocumentFiles(dir.toFile()).isEmpty());
    }

    @Test
    void aSetWithoutMetadataIsSimplifiedAndGetsTheLiteralProvider() throws Exception {
        // No metadata element, so the set counts as simplified and its item gets
        // LiteralBasedProvider as class.
        Element config = adapterSet("set2", "<adapter-set id='S'><data name='D' class='my.Data'/>"
                + "<alias name='A' item='I'/></adapter-set>");

        assertTrue(DefaultMetadataSource.isSimplified(config));
        assertEquals(LiteralBasedProvider.class.getName(), source.readItem(config).spec.getClassName());
        ItemDescriptor alias = source.readAliases(config).iterator().next();
        assertEquals("A", alias.id);
        // An alias resolves to the value of its item attribute.
        assertEquals("I", source.resolveAlias(alias));
    }

    @Test
    void missingNamesAndUnknownClassesAreConfigurationErrors() throws Exception {
        // Neither the set nor its data element has a name, so readItem and readSubscriptions both
        // throw.
        Element config = adapterSet("set3", "<adapter-set><data class='my.Data'/></adapter-set>");

        assertThrows(ConfigException.class, () -> source.readItem(config));
        assertThrows(ConfigException.class, () -> source.readSubscriptions(config));
        // An unclosed element makes parsing fail with ConfigException.
        File bad = Files.writeString(dir.resolve("bad.xml"), "<adapter-set>").toFile();
        assertThrows(ConfigException.class, () -> XmlLoader.parse(XmlLoader.open(bad), log));
        // try-with-resources closes the tracker at the end.
        try (Tracker tracker = new Tracker("t", getClass().getClassLoader())) {
            tracker.track(dir.toFile());
            assertTrue(tracker.isEnabled());
            // set4 has no metadata either, so its spec names the literal provider, which binds and
            // is created here.
            ItemDescriptor known = new ItemDescriptor("L", null, source.readItem(adapterSet("set4", "<adapter-set id='L'/>")).spec);
            DataBinder.bind(known.spec, dir.toFile(), tracker);
            assertSame(LiteralBasedProvider.class, DataBinder.create(known.spec, tracker).getClass());
            // A class that can't be found makes bind throw ConfigException.
            assertThrows(ConfigException.class, () -> DataBinder.bind(
                    source.readSubscriptions(adapterSet("set5", "<adapter-set id='X'><data name='D' class='no.Such'/></adapter-set>"))
                            .iterator().next().spec, dir.toFile(), tracker));
        }
    }
}
