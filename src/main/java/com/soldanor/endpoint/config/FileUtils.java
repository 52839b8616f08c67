package com.soldanor.endpoint.config;

import com.soldanor.init.Logger;
import com.soldanor.util.TextLine;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * The file operations of the static pages: finding, opening and copying files and resources and
 * telling their content type.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static InputStream openStream(TextLine path, Logger log) throws IOException {
        log.debug("Opening " + path.asString());
        return new FileInputStream(path.asString());
    }

    /** The file at the path, or null when there is none; a directory is to be asked for with a final slash. */
    public static File findFile(TextLine path, Logger log) throws FileAccessException {
        File file = new File(path.asString());
        if (file.isDirectory() && !path.asString().endsWith("/")) {
            throw new FileAccessException(path.asString() + "/");
        }
        if (!file.isFile()) {
            log.debug("No file at " + path.asString());
            return null;
        }
        return file;
    }

    public static String getMimeType(TextLine path) {
        String type = URLConnection.guessContentTypeFromName(path.asString());
        return type == null ? "application/octet-stream" : type;
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        in.transferTo(out);
    }

    /** The resource on the server's class path, or null when there is none. */
    public static InputStream openResource(String path) {
        return FileUtils.class.getResourceAsStream(path.startsWith("/") ? path : "/" + path);
    }
}
