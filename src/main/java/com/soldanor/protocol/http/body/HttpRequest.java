package com.soldanor.protocol.http.body;

import com.soldanor.net.server.Request;
import com.soldanor.protocol.RequestLine;
import com.soldanor.protocol.http.RequestContext;
import com.soldanor.util.TextLine;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * An HTTP request as received: its request line, headers, query and form parameters, and the
 * session binding it refers to. Its headers are also the values of its context.
 */
public class HttpRequest implements Request {

    private final RequestLine line;
    private final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, String> fields = new LinkedHashMap<>();
    private final String path;
    private final String query;
    private String body;
    private final String name;
    private final RequestContext context = new RequestContext();
    private final Object binding;
    private final TextLine testResponse;

    /**
     * @param headers the headers, with their names as sent
     * @param body the form parameters of the body, or null
     * @param name the name of the client, such as its address
     * @param binding the session the request is bound to, or null
     * @param testResponse the test response the request carries, or null
     */
    public HttpRequest(RequestLine line, Map<String, String> headers, String body, String name, Object binding,
            TextLine testResponse) {
        this.line = line;
        this.headers.putAll(headers);
        String uri = line.getUri().toString();
        int q = uri.indexOf('?');
        this.path = q < 0 ? uri : uri.substring(0, q);
        this.query = q < 0 ? null : uri.substring(q + 1);
        this.body = body;
        this.name = name;
        this.binding = binding;
        this.testResponse = testResponse;
        addFields(query);
        addFields(body);
        headers.forEach((key, value) -> context.put(key, TextLine.of(value)));
    }

    /** Sets the form parameters of the body, once it has been read after the head. */
    public void setBody(String body) {
        this.body = body;
        addFields(body);
    }

    private void addFields(String params) {
        if (params == null) {
            return;
        }
        for (String pair : params.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    public Object getBinding() {
        return binding;
    }

    public boolean isBound() {
        return binding != null;
    }

    /** The request line as received. */
    public RequestLine getLine() {
        return line;
    }

    /** The headers, by name. */
    public Map<String, String> getHeaders() {
        return Collections.unmodifiableMap(headers);
    }

    /** The query and form parameters, by name. */
    public Map<String, String> getFields() {
        return Collections.unmodifiableMap(fields);
    }

    public RequestContext getContext() {
        return context;
    }

    public TextLine getTestResponse() {
        return testResponse;
    }

    public boolean isTestResponseValid() {
        return testResponse != null && testResponse.length() > 0;
    }

    /** Returns a parameter, or else a header, by name; null when neither is there. */
    public TextLine getText(String name) {
        String value = fields.containsKey(name) ? fields.get(name) : headers.get(name);
        return value == null ? null : TextLine.of(value);
    }

    public Field getField(String name) {
        String value = fields.get(name);
        return value == null ? null : new Field(TextLine.of(value));
    }

    public HeaderValue getHeader(String name) {
        String value = headers.get(name);
        return value == null ? null : new HeaderValue(value);
    }

    /** Tells whether the connection may carry another request after this one. */
    public boolean isReusable() {
        String connection = headers.get("Connection");
        return connection == null ? "HTTP/1.1".equals(line.getProtocol()) : connection.equalsIgnoreCase("keep-alive");
    }

    public TextLine getMethod() {
        return line.getMethod();
    }

    public TextLine getUri() {
        return line.getUri();
    }

    public String getProtocol() {
        return line.getProtocol();
    }

    /** The URI without its query. */
    public String getPath() {
        return path;
    }

    public TextLine getQueryParams() {
        return query == null ? null : TextLine.of(query);
    }

    public TextLine getBodyParams() {
        return body == null ? null : TextLine.of(body);
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return line.getMethod() + " " + line.getUri() + " from " + name;
    }

    /** Returns the request line and headers as received. */
    public String dump() {
        StringBuilder text = new StringBuilder().append(line.getMethod()).append(' ').append(line.getUri())
                .append(' ').append(line.getProtocol());
        headers.forEach((key, value) -> text.append('\n').append(key).append(": ").append(value));
        return text.toString();
    }
}
