/*
 * Reads XML configuration into DOM documents through a default DocumentBuilderFactory. open gives
 * a stream on a file, and parse consumes and closes any stream. The parser's warnings are logged,
 * while both recoverable and fatal errors abort the parse.
 */
package com.soldanor.init;

import com.soldanor.endpoint.config.ConfigException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Reads the XML configuration files into DOM documents.
 */
public class XmlLoader {

    public static InputStream open(File file) throws IOException {
        return new FileInputStream(file);
    }

    /** Parses and closes the stream; the parser's warnings go to the logger, its errors fail the parse. */
    public static Document parse(InputStream in, Logger log) throws ConfigException, IOException {
        // Try-with-resources closes the caller's stream on success and on failure alike, so the
        // stream cannot be reused after this call.
        try (InputStream input = in) {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            builder.setErrorHandler(new ErrorHandler() {
                @Override
                public void warning(SAXParseException e) {
                    log.warn(e.getMessage());
                }

                @Override
                public void error(SAXParseException e) throws SAXException {
                    // Rethrowing makes a recoverable error, which the parser would otherwise go
                    // past, end the parse as a fatal one does.
                    throw e;
                }

                @Override
                public void fatalError(SAXParseException e) throws SAXException {
                    throw e;
                }
            });
            return builder.parse(input);
        } catch (ParserConfigurationException | SAXException e) {
            // Parser failures become a ConfigException carrying their message. An IOException
            // while reading is not caught and passes through as it is.
            throw new ConfigException(e.getMessage());
        }
    }
}
