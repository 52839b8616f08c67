/*
 * Checks the server entry point both ways it is reached. One test runs ServerControl's main in a
 * separate JVM with the test class path and a configuration of one listener on port 0. It expects
 * the process to report reading the file, then a fatal failure in logging setup, and to exit with
 * status 1. The other calls start directly with a file that does not exist and expects a
 * ConfigException that names the path. Configuration.load(null) after each test restores the
 * default configuration.
 */
package com.soldanor.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.endpoint.config.ConfigException;
import com.soldanor.init.Configuration;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerControlTest {

    @TempDir
    Path dir;

    @AfterEach
    void restoreDefaultConfiguration() throws Exception {
        Configuration.load(null);
    }

    @Test
    void startReadsTheConfigurationThenReportsTheLoggingFailureAsFatalAndEnds() throws Exception {
        // Port 0 asks the system for any free port, so the listener cannot clash with other
        // processes.
        Path config = Files.writeString(dir.resolve("server.properties"), "listeners = main\nlistener.main.port = 0\n");
        // Merging stderr into stdout lets one read capture both the progress line and the failure
        // trace checked below.
        Process process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator
                + "java", "-cp", System.getProperty("java.class.path"), ServerControl.class.getName(), config.toString())
                .redirectErrorStream(true).start();
        // The process must end by itself within 30 seconds; its output and exit value are read
        // only after that.
        assertTrue(process.waitFor(30, TimeUnit.SECONDS));
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);

        assertEquals(1, process.exitValue());
        assertTrue(output.contains("Configuration read from " + config), output);
        assertTrue(output.contains("The server could not start"), output);
        assertTrue(output.contains("ExceptionInInitializerError"), output);
        assertTrue(output.contains("LoggingBootstrap"), output);
    }

    @Test
    void aMissingConfigurationFileStopsTheStartBeforeLogging() {
        String missing = dir.resolve("none.properties").toString();

        ConfigException e = assertThrows(ConfigException.class, () -> ServerControl.start(missing));
        assertTrue(e.getMessage().contains(missing));
    }
}
