package com.soldanor.protocol.http;

import com.soldanor.http.body.HttpStatusException;
import com.soldanor.http.body.ProtocolException;
import com.soldanor.http.body.RequestBodyDecoder;
import com.soldanor.init.Logger;
import com.soldanor.protocol.RequestLine;
import com.soldanor.protocol.http.body.HeaderValue;
import com.soldanor.protocol.http.body.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads the requests of one connection from the bytes read from it: each head into an
 * {@link HttpRequest} and its {@link Exchange}, then its body, by its length or in chunks,
 * through a {@link RequestBodyDecoder}.
 */
public class RequestReader {

    /** The name of the client, which its requests carry. */
    public final String client;
    private final Logger log;
    /** The largest body, in characters. */
    private final int bodyLimit;
    private byte[] received = new byte[0];
    private int length;
    private Exchange exchange;
    private RequestBodyDecoder decoder;
    private StringBuilder body;
    /** The length of the body being read, -1 when it comes in chunks. */
    private long bodyLength;

    public RequestReader(String client, Logger log, int bodyLimit) {
        this.client = client;
        this.log = log;
        this.bodyLimit = bodyLimit;
    }

    /** Takes in bytes read from the connection. */
    public void add(InputStream in) throws IOException {
        byte[] more = in.readAllBytes();
        if (this.received.length < this.length + more.length) {
            byte[] larger = new byte[Math.max(this.length + more.length, 2 * this.received.length)];
            System.arraycopy(this.received, 0, larger, 0, this.length);
            this.received = larger;
        }
        System.arraycopy(more, 0, this.received, this.length, more.length);
        this.length += more.length;
    }

    /** Returns the next request once it has come whole, else null. */
    public Exchange next() throws ProtocolException, HttpStatusException {
        if (this.exchange == null) {
            int end = headEnd();
            if (end < 0) {
                return null;
            }
            HttpRequest request = parseHead(new String(this.received, 0, end, StandardCharsets.ISO_8859_1), this.client);
            take(end + 4);
            this.exchange = new Exchange(request, this.log);
            this.bodyLength = bodyLength(request);
            if (this.bodyLength != 0) {
                this.decoder = new RequestBodyDecoder(this.exchange, request.getDescription());
                this.body = new StringBuilder();
                this.decoder.begin(this.body, this.bodyLength, this.bodyLimit);
            }
        }
        if (this.decoder != null) {
            if (this.bodyLength > 0) {
                if (this.length < this.bodyLength) {
                    return null;
                }
                this.decoder.appendBody(this.received, 0, (int) this.bodyLength, true);
                take((int) this.bodyLength);
            }
            while (this.decoder.hasUnknownLength()) {
                if (this.length == 0) {
                    return null;
                }
                // what does not make a whole chunk is kept by the decoder
                int next = this.decoder.decode(this.received, 0, this.length, false);
                take(next < 0 ? this.length : next);
            }
            this.exchange.getRequest().setBody(this.body.toString());
            this.decoder = null;
        }
        Exchange done = this.exchange;
        this.exchange = null;
        return done;
    }

    /** Reads a request head: the request line, then one header on each line; a header sent twice has its values joined. */
    static HttpRequest parseHead(String head, String client) throws ProtocolException {
        String[] lines = head.split("\r\n");
        String[] parts = lines[0].split(" ");
        if (parts.length != 3) {
            throw new ProtocolException(lines[0], true, "Not a request line");
        }
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon <= 0) {
                throw new ProtocolException(parts[1], true, "Not a header: " + lines[i]);
            }
            headers.merge(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim(), (a, b) -> a + ", " + b);
        }
        return new HttpRequest(new RequestLine(parts[0], parts[1], parts[2]), headers, null, client, null, null);
    }

    /** The length of the request's body: 0 for none, -1 when it comes in chunks. */
    static long bodyLength(HttpRequest request) throws ProtocolException {
        HeaderValue coding = request.getHeader("Transfer-Encoding");
        if (coding != null && coding.getMainValue().toString().equalsIgnoreCase("chunked")) {
            return -1;
        }
        HeaderValue size = request.getHeader("Content-Length");
        try {
            long length = size == null ? 0 : Long.parseLong(size.getMainValue().toString());
            if (length >= 0) {
                return length;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new ProtocolException(request.getDescription(), true, "Not a body length: " + size.getMainValue());
    }

    private int headEnd() {
        for (int i = 3; i < this.length; i++) {
            if (this.received[i] == '\n' && this.received[i - 1] == '\r' && this.received[i - 2] == '\n'
                    && this.received[i - 3] == '\r') {
                return i - 3;
            }
        }
        return -1;
    }

    private void take(int count) {
        System.arraycopy(this.received, count, this.received, 0, this.length - count);
        this.length -= count;
    }
}
