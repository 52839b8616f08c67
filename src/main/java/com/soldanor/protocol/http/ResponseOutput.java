package com.soldanor.protocol.http;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The head of an HTTP response: its status line and headers.
 */
public class ResponseOutput {

    /** How the server names itself in its pages, from the setting {@code server.signature}. */
    public static final String SERVER_SIGNATURE = System.getProperty("server.signature", "");

    private String status;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public void setStatus(String protocol, int code, String reason) {
        status = protocol + " " + code + " " + reason;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setContentType(String type) {
        setHeader("Content-Type", type);
    }

    public void setContentLength(long length) {
        setHeader("Content-Length", Long.toString(length));
    }

    public void setDateHeader(String name, Date date) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        setHeader(name, format.format(date));
    }

    /** Tells whether the response may still be compressed: it succeeded and is not encoded yet. */
    public boolean supportsEncoding() {
        return status != null && status.contains(" 200 ") && !headers.containsKey("Content-Encoding");
    }

    void reset() {
        status = null;
        headers.clear();
    }

    void writeTo(OutputStream out) throws IOException {
        out.write(toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    /** The head as it is written: the status line, the headers, and the empty line that ends them. */
    @Override
    public String toString() {
        StringBuilder head = new StringBuilder(status).append("\r\n");
        for (Map.Entry<String, String> header : headers.entrySet()) {
            head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        return head.append("\r\n").toString();
    }
}
