package com.soldanor.protocol.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * An HTTP response being built: its head, and its body, which is sent when the response is complete.
 */
public class Response {

    public static final int GZIP = 1;
    public static final int DEFLATE = 2;

    private final OutputStream target;
    private final ResponseOutput output = new ResponseOutput();
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private Charset charset = StandardCharsets.ISO_8859_1;
    private Writer writer;

    public Response(OutputStream target) {
        this.target = target;
    }

    /** Starts the response over; the argument is the number of headers expected. */
    public void prepare(int expectedHeaders) {
        output.reset();
        reset();
    }

    public ResponseOutput getOutput() {
        return output;
    }

    public ByteArrayOutputStream getOutputStream() {
        return body;
    }

    public Writer getWriter() {
        if (writer == null) {
            writer = new OutputStreamWriter(body, charset);
        }
        return writer;
    }

    public void setContentLength(int length) {
        output.setContentLength(length);
    }

    public void setContentType(String type, Charset charset) {
        this.charset = charset;
        output.setContentType(type + "; charset=" + charset.name());
    }

    /** Drops the body written so far. */
    public void reset() {
        writer = null;
        body.reset();
    }

    /** Compresses the body with the given coding; returns false when there is none to apply. */
    public boolean applyEncoding(int coding) throws IOException {
        if (coding != GZIP && coding != DEFLATE) {
            return false;
        }
        flushWriter();
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = coding == GZIP ? new GZIPOutputStream(encoded) : new DeflaterOutputStream(encoded)) {
            body.writeTo(out);
        }
        body.reset();
        encoded.writeTo(body);
        output.setHeader("Content-Encoding", coding == GZIP ? "gzip" : "deflate");
        output.setContentLength(body.size());
        return true;
    }

    /** Sends the head and the body. */
    public void complete() {
        try {
            flushWriter();
            output.writeTo(target);
            body.writeTo(target);
            target.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void flushWriter() throws IOException {
        if (writer != null) {
            writer.flush();
        }
    }
}
