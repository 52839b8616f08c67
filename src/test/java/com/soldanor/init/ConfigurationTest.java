/*
 * Checks how server properties are loaded: the shipped file, typed getters with their defaults,
 * file paths resolved against the loaded file's directory, and listener settings including TLS.
 * The loaded configuration is static, so each test loads its own file, and the shipped file is
 * loaded back after every test.
 */
package com.soldanor.init;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.config.ServerConfig;
import com.soldanor.net.server.ListenerConfig;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigurationTest {

    /**
     * A fresh directory for each test; relative paths in the files loaded from it resolve against
     * it.
     */
    @TempDir
    Path dir;

    @AfterEach
    void restoreDefaultConfiguration() throws Exception {
        // Loading null restores the shipped file, so one test's settings do not leak into the
        // next.
        Configuration.load(null);
    }

    /**
     * Writes the text as server.properties in the temp directory and loads it by its path.
     */
    private void load(String text) throws Exception {
        Configuration.load(Files.writeString(dir.resolve("server.properties"), text).toString());
    }

    @Test
    void theShippedFileDefinesOneListener() throws Exception {
        Configuration loaded = Configuration.load(null);

        // With no path given, the source is the default file.
        assertEquals(Configuration.DEFAULT_FILE, loaded.getSource());
        List<ListenerConfig> listeners = Configuration.getServerConfig().getListeners();
        assertEquals(1, listeners.size());
        assertEquals("main", listeners.get(0).id);
        assertEquals(8080, listeners.get(0).port);
        // The shipped listener sets no host, so its host is null.
        assertNull(listeners.get(0).host);
        assertTrue(listeners.get(0).sessionEnabled);
        assertFalse(ServerConfig.isDoNotUseQueue());
    }

    @Test
    void valuesAreReadWithTheirDefaultsAndFilesFromTheFilesDirectory() throws Exception {
        load("pages = www/index.html\nabsolute = /tmp/x\nflag = true\ncount = 12\nblank = \n");

        // A relative value resolves against the loaded file's directory, an absolute one stays as
        // written, and a missing key with a null default gives null.
        assertEquals(dir.resolve("www/index.html").toFile(), Configuration.getFile("pages", null));
        assertEquals(new File("/tmp/x"), Configuration.getFile("absolute", null));
        assertNull(Configuration.getFile("missing", null));
        // resolveFile resolves its default in the same way when the key is missing.
        assertEquals(dir.resolve("lib").toFile(), Configuration.resolveFile("missing", "lib"));
        // When the first key is missing, the second key is read; with a blank key and an empty
        // second key, the default true is returned.
        assertTrue(Configuration.getBoolean("missing", "flag", false));
        assertTrue(Configuration.getBoolean("blank", "", true));
        assertEquals(12, Configuration.getInt("count", 3));
        // A blank value takes the default 3, while a value that is not a number throws
        // NumberFormatException.
        assertEquals(3, Configuration.getInt("blank", 3));
        assertThrows(NumberFormatException.class, () -> Configuration.getInt("flag", 3));
    }

    @Test
    void listenersTakeTheirSettingsAndAKeystoreMakesThemSecure() throws Exception {
        // Listener a uses the legacy transport with tuned socket options, and listener b has a
        // keystore, which makes it secure.
        load("listeners = a, b\nlistener.a.port = 1\nlistener.a.host = 127.0.0.1\nlistener.a.sessions = true\n"
                + "listener.a.transport = legacy\nlistener.a.send_buffer = 4096\nlistener.a.track_address = false\n"
                + "listener.b.port = 2\nlistener.b.keystore = keys.p12\nlistener.b.keystore_password = pw\n"
                + "listener.b.sessions = true\nlistener.b.client_auth = want\nlistener.b.session_tickets = false\n"
                + "listener.b.pages = www\n");

        List<ListenerConfig> listeners = Configuration.getServerConfig().getListeners();
        assertEquals("127.0.0.1", listeners.get(0).host);
        assertTrue(listeners.get(0).sessionEnabled);
        assertFalse(listeners.get(0).security.secureTransport);
        assertTrue(listeners.get(0).isExtended());
        assertEquals(4096, listeners.get(0).sendBufferSize);
        // An option that is not set stays null instead of taking a default size.
        assertNull(listeners.get(0).receiveBufferSize);
        assertFalse(listeners.get(0).trackAddress);
        assertTrue(listeners.get(1).security.secureTransport);
        // The keystore path resolves against the files directory, and client_auth = want sets want
        // but not need.
        assertEquals(dir.resolve("keys.p12").toString(), listeners.get(1).security.keystorePath);
        assertEquals("pw", new String(listeners.get(1).security.keystorePassword));
        assertTrue(listeners.get(1).security.wantClientAuth);
        assertFalse(listeners.get(1).security.needClientAuth);
        // session_tickets = false is kept as Boolean.FALSE, distinct from an unset value.
        assertEquals(Boolean.FALSE, listeners.get(1).security.useSessionTickets);
        assertEquals(dir.resolve("www").toFile(), listeners.get(1).pageDirectory);
    }

    @Test
    void aListenerWithoutAPortOrServingTlsWithoutSessionsIsAnError() throws Exception {
        load("listeners = a\n");
        // A listener without a port fails only when the listeners are read, not when the file is
        // loaded.
        assertThrows(IllegalArgumentException.class, () -> Configuration.getServerConfig().getListeners());

        load("listeners = a\nlistener.a.port = 1\nlistener.a.keystore = keys.p12\n");
        // A keystore on a listener without sessions enabled is refused as well.
        assertThrows(IllegalArgumentException.class, () -> Configuration.getServerConfig().getListeners());
    }
}
