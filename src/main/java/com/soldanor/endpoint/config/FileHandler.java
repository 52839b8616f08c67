/*
 * Serves files, classpath resources and configured pages into HTTP responses, and writes a
 * fallback error page when content cannot be read. A subclass instance is built per request, gets
 * a request-scoped logger, and serve calls the subclass's produceBody between preparing and
 * completing the response. File paths go through serveFile or serveConditional into writeBody.
 * writeBody sets the status, type and length, copies the bytes and may apply encoding; when it has
 * no stream it falls back to writeErrorPage. The class-level flags and page files are read once at
 * class load, and all literal text comes from a string table that decode unpacks lazily and
 * caches.
 */
package com.soldanor.endpoint.config;

import com.soldanor.util.TextLine;
import com.soldanor.core.ServerException;
import com.soldanor.init.Logger;
import com.soldanor.init.Configuration;
import com.soldanor.init.LogLevel;
import com.soldanor.net.Registry;
import com.soldanor.net.ServerInfo;
import com.soldanor.net.server.HeaderSet;
import com.soldanor.net.server.ListenerConfig;
import com.soldanor.net.server.Request;
import com.soldanor.protocol.FlagSetting;
import com.soldanor.protocol.CompressionChooser;
import com.soldanor.protocol.ResponseUtils;
import com.soldanor.protocol.TimeSource;
import com.soldanor.protocol.http.Exchange;
import com.soldanor.protocol.http.Response;
import com.soldanor.protocol.http.ResponseOutput;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * Subclasses supply produceBody, and everything else is shared. The static configuration and the
 * error-page cache are common to every instance and every listener, while each instance holds only
 * its own logger.
 */
public abstract class FileHandler {
    
    /**
     * Request-scoped logger from the constructor; instance methods pass it to the static helpers
     * so their log lines carry the request context.
     */
    protected final Logger logger;
    
    /**
     * Read once in the static initializer with a default of false; isCacheEnabled returns it for
     * every listener.
     */
    private static final boolean cacheEnabled;
    /**
     * Null when the setting is absent, which makes serveIndexPage throw instead of serving.
     */
    private static final File indexPage;
    /**
     * Read once at class load with a default of false; isListingEnabled returns it unchanged.
     */
    private static final boolean listingEnabled;
    /**
     * Null when unset, in which case serveDefaultPage throws a ServerException.
     */
    private static final File defaultPage;
    /**
     * When null, or when serving it fails, writeErrorPage builds its own padded body instead.
     */
    private static final File errorPage;
    /**
     * Built on the first fallback error page and reused by every later one, so its content is
     * fixed by the server description seen at that first call.
     */
    private static String cachedErrorBody = null;
    
    /**
     * Category logger resolved from a table string; each constructor derives its per-request
     * logger from it.
     */
    private static final Logger categoryLogger;
    
    /**
     * Shared settings object fetched from the Registry at class load; isTrackingEnabled reads its
     * trackingEnabled field.
     */
    public static final CacheSettings settings;
    
    /**
     * Deriving the logger from the request ties every message this instance logs to that request.
     */
    public FileHandler(Request request) {
        logger = categoryLogger.getLogger(request);
    }
    
    /**
     * Answers from the shared settings object, so the result is the same whichever listener is
     * passed.
     */
    public static boolean isTrackingEnabled(ListenerConfig listener) {
        return settings.trackingEnabled;
    }
    
    /**
     * Delegates to CacheRules, which is the only one of these listener queries that passes the
     * listener on.
     */
    public static boolean isServable(ListenerConfig listener) {
        return CacheRules.isServable(listener);
    }
    
    /**
     * Returns the value fixed at class load; changing the setting has no effect until the class is
     * loaded again.
     */
    public static boolean isCacheEnabled(ListenerConfig listener) {
        return cacheEnabled;
    }
    
    public static boolean isListingEnabled(ListenerConfig listener) {
        return listingEnabled;
    }
    
    /**
     * Writes the response body; returning true tells serve that the body is finished and the
     * response can be completed, while false leaves it open.
     */
    public abstract boolean produceBody() throws ServerException, FlagSetting, HandlerException;
    
    /**
     * Drives the response lifecycle: prepare first, then let the subclass write, then complete
     * only on success.
     */
    public void serve(Response response) throws ServerException, FlagSetting, HandlerException {
        // Must run before produceBody so the response is ready to accept output.
        response.prepare(4);
        // Any exception from produceBody skips complete and propagates to the caller unchanged.
        if (produceBody()) {
            response.complete();
        }
    }
    
    /**
     * Answers a conditional request with 304 when the client's date is recent enough, and
     * otherwise streams the file through writeBody. Returns true for 304, for I/O failures and for
     * a successful send, and false only when writeBody wrote the error page.
     */
    public boolean serveConditional(TextLine mediaRealPath, HeaderSet httpHeaders, Exchange exchange, Response response, TextLine physicalPath, long physicalLength) {
        {
            Date ims = exchange.getDate();
            // Compares against the server start time, not the file's own time. For example, with a
            // start time of 10,000 ms and a client date of 9,500 ms the difference is 500, which
            // is within 1,000, so 304 is sent. A client date later than the start time gives a
            // negative difference and also yields 304.
            if (ims != null && TimeSource.startDate.getTime() - ims.getTime() <= 1000L) {
                // The 304 branch sets only the status line and writes no body.
                response.getOutput().setStatus(exchange.getRequest().getProtocol(), 304, decode(28061, -11023));
                return true;
            }
        }
        
        // Try-with-resources closes the stream after writeBody, so an IOException from close is
        // also caught below. writeBody handles a null stream by writing the error page.
        try (InputStream is = FileUtils.openStream(mediaRealPath, logger)) {
            return writeBody(is, mediaRealPath, httpHeaders, exchange, response, physicalPath, physicalLength);
        } catch (IOException ioexc) {
            // A read or close failure is logged and still reported as handled (true), without
            // writing an error page.
            logger.error(decode(28057, -20518), ioexc);
            return true;
        }
    }
    
    /**
     * Looks up a file and streams it. A FileAccessException becomes a 302 redirect, and a missing
     * or unopenable file leaves the stream null, which makes writeBody send the error page and
     * return false.
     */
    public boolean serveFile(TextLine absPath, HeaderSet headers, Exchange exchange, Response response, long physicalLength) throws FlagSetting {
        // Logging comes first, so the request is recorded even when it ends in a redirect or an
        // error page.
        logRequest(exchange);
        InputStream is = null;
        try {
            // findFile can return null, which skips opening, or throw FileAccessException, which
            // carries the redirect target.
            File f = FileUtils.findFile(absPath, logger);
            if (f != null) {
                try {
                    is = new FileInputStream(f);
                } catch (FileNotFoundException fnfex) {
                    // The file was found but could not be opened; the error is logged and the
                    // stream stays null, so it ends in the error page.
                    logger.error(decode(28046, -5080), fnfex);
                }
            }
        } catch (FileAccessException faex) {
            // handle a redirection
            ResponseOutput responseOut = response.getOutput();
            // The redirect uses status 302 with the exception's location as its target.
            responseOut.setStatus(exchange.getRequest().getProtocol(), 302, decode(28033, -18484));
            String locStr = faex.getLocation();
            if (!locStr.startsWith("")) {
                locStr = "" + locStr;
            }
            // The location header goes out with no body, and returning true marks the request as
            // handled.
            responseOut.setHeader(decode(28032, -8758), locStr);
            return true;
        }
        // Java allows a null resource here; it is simply not closed. That lets a null stream reach
        // writeBody.
        try (
            InputStream autoCloseIs = is
        ) {
            return writeBody(autoCloseIs, absPath, headers, exchange, response, absPath, physicalLength);
        } catch (IOException ioexc) {
            // Only failures from writeBody's stream handling or from closing reach this point;
            // they are logged and reported as handled.
            logger.error(decode(28087, -3387), ioexc);
            return true;
        }
    }
    
    /**
     * Sends the stream as a 200 response, or writes the error page when the stream is null or
     * copying fails. Returns true after a send and false after the error page. Checked exceptions
     * from the calls inside are rethrown unwrapped through rethrow.
     */
    protected boolean writeBody(InputStream is, TextLine mediaRealPath, HeaderSet headers, Exchange exchange, Response response, TextLine physicalPath, long physicalLength) {
        try {
            if (is != null) {
                ResponseOutput responseOut = response.getOutput();
                responseOut.setStatus(exchange.getRequest().getProtocol(), 200, decode(28056, 18055));
                // The MIME type comes from the media path, which serveConditional passes
                // separately from the physical path.
                final String mimeType = FileUtils.getMimeType(mediaRealPath);
                responseOut.setContentType(mimeType);
                // Zero counts as a known length. Only a negative physicalLength switches to a date
                // header stamped with the server start time.
                if (physicalLength >= 0) {
                    responseOut.setContentLength(physicalLength);
                } else {
                    responseOut.setDateHeader(decode(28058, -24163), TimeSource.startDate);
                }
                try {
                    // The response length comes from the stream's available() count. It must be
                    // set before copy, because copy starts writing the body.
                    response.setContentLength(is.available());
                    FileUtils.copy(is, response.getOutputStream());
                    // Encoding is considered only after the body has been copied. The chosen code
                    // is passed to addHeaderIfNeeded, which checks its own conditions again before
                    // applying it.
                    if (ResponseUtils.shouldEncode(exchange, headers.getHeaders(), response, logger)) {
                        int responseCode = CompressionChooser.chooseEncoding(exchange, headers.getHeaders(), response, logger);     
                        addHeaderIfNeeded(exchange, response, responseCode, logger);
                    }
                }
                catch (IOException ioexc) {
                    // A copy failure resets the response, and nulling the stream sends control
                    // into the error-page branch below, so the client gets an error page rather
                    // than a partial file.
                    logger.error(decode(28053, -17344), ioexc);
                    response.reset();
                    is = null;
                } 
            }
            // Reached when the caller passed no stream or the copy above failed.
            if (is == null) {
                if (physicalPath != null) {
                    // Both the media and physical paths are logged, each cut to 200 characters so
                    // long paths cannot flood the log.
                    logger.info(decode(28081, 3417) + mediaRealPath.abbreviate(200));
                    logger.info(decode(28059, 13143) + physicalPath.abbreviate(200));
                } else {
                    logger.info(decode(28044, -18502) + mediaRealPath.abbreviate(200));
                }
                // The request dump is passed as a lambda, so it is built only when debug output is
                // actually enabled.
                if (logger.isDebugEnabled()) {
                    logger.log(LogLevel.DEBUG, decode(28088, 30213), () -> exchange.getRequest().dump());
                }
                // The error page is written with this instance's logger, and false tells callers
                // that nothing from the file was served.
                this.writeErrorPage(exchange, response, logger);
                return false;
            }
            return true;
        } catch (Exception ex) {
            // Any exception, checked or not, leaves unchanged through rethrow, so callers see the
            // original type without it being declared.
            throw rethrow(ex);
        }
    }
    
    /**
     * Serves the configured index file with status 200, then sets an ISO-8859-1 content type. It
     * throws ServerException when no index page is configured.
     */
    public void serveIndexPage(Exchange exchange, Response response) throws ServerException {
        logRequest(exchange);
        if (indexPage != null) {
            // Passing false for isResource makes serveStream read from the file system rather than
            // the classpath.
            serveFromPath(indexPage.getAbsolutePath(), exchange, response, false);
            response.setContentType(decode(28039, 10934), StandardCharsets.ISO_8859_1);
            return;
        }
        // The false flag is passed to ServerException in the same way for every failure raised in
        // this class.
        throw new ServerException(decode(28055, 12044), false);
    }
    
    /**
     * Same flow as serveIndexPage, using the default page setting and its own content type string.
     */
    public void serveDefaultPage(Exchange exchange, Response response) throws ServerException {
        logRequest(exchange);
        if (defaultPage != null) {
            serveFromPath(defaultPage.getAbsolutePath(), exchange, response, false);
            response.setContentType(decode(28045, 11453), StandardCharsets.ISO_8859_1);
            return;
        }
        throw new ServerException(decode(28035, 17606), false);
    }
    
    /**
     * Thin wrapper that always serves with status 200 (isError false).
     */
    public static void serveFromPath(String absPath, Exchange exchange, Response response, boolean isResource) throws ServerException {
        serveStream(absPath, exchange, response, isResource, false); 
    }
    
    /**
     * Opens either a classpath resource or a file, sets a 404 or 200 status, sets the length from
     * available(), and copies the stream into the response. Every IOException, including a missing
     * file, is turned into a ServerException.
     */
    public static void serveStream(String absPath, Exchange exchange, Response response, boolean isResource, boolean isError) throws ServerException {
        try {
            // The stream is closed by the try block, whether the copy succeeds or throws.
            try (
                InputStream is = isResource ? FileUtils.openResource(absPath) : new FileInputStream(new File(absPath));
            ) {
                // A plain FileInputStream either opens or throws, so only the resource path can
                // yield null here, as the assert records.
                if (is == null) {
                    assert isResource;
                    throw new ServerException(absPath + decode(28047, -19559), false);
                }
                ResponseOutput responseOut = response.getOutput();
                // The error variant sends 404 without a date header, while the normal variant adds
                // a date header from the server start time.
                if (isError) {
                    responseOut.setStatus(exchange.getRequest().getProtocol(), 404, decode(28086, 11725));
                } else {
                    responseOut.setStatus(exchange.getRequest().getProtocol(), 200, decode(28082, -4017));
                    responseOut.setDateHeader(decode(28051, -27365), TimeSource.startDate);
                }
                response.setContentLength(is.available());
                FileUtils.copy(is, response.getOutputStream());
            }
        } catch (IOException ioexc) {
            // The message combines a table string with the exception text, so the cause is kept
            // only as text.
            throw new ServerException(decode(28054, -25900) + ioexc.toString(), false);
        }
    }
    
    /**
     * Instance form of addHeaderIfNeeded that supplies this request's logger.
     */
    public void sendHeaders(Exchange exchange, Response response, int code) {
        addHeaderIfNeeded(exchange, response, code, logger);
    }
    
    /**
     * Applies response encoding for the given code only when the output supports encoding and the
     * exchange's accept check passes. An IOException while encoding is logged and the response
     * continues unencoded, while any other exception propagates unchanged.
     */
    public static void addHeaderIfNeeded(Exchange exchange, Response response, int code, Logger logger) {
        try {
            ResponseOutput out = response.getOutput();
            // Both checks must pass; if either fails the response is left untouched and nothing is
            // logged.
            if (out.supportsEncoding() && exchange.checkAccept()) {
                try {
                    // applyEncoding reports whether it changed the response, and only a change is
                    // logged.
                    boolean modified = response.applyEncoding(code);
                    if (modified) {
                        logger.debug(decode(28040, 31657));
                    }
                } catch(IOException e) {
                    // The error and a warning are both logged, and the exception is not rethrown,
                    // so serving carries on.
                    logger.error(decode(28063, 8829), e);
                    logger.warn(decode(28036, 22764));
                }
            }
        } catch(Exception ex) {
            // Catching Exception here only routes unexpected failures through rethrow, which keeps
            // their original type.
            throw rethrow(ex);
        }
    }
    
    /**
     * Logs this request through the shared formatter using the instance logger.
     */
    public void logRequest(Exchange exchange) {
        logRequestDetails(exchange, logger);
    }
    
    /**
     * Builds one info line from the method, URI, query parameters and body parameters. Nothing is
     * assembled when info logging is off.
     */
    public static void logRequestDetails(Exchange exchange, Logger logger) {
        if (logger.isInfoEnabled()) {
            // Each append returns the line that is kept in vars, so the code reassigns the result
            // every time.
            TextLine vars = TextLine.of(decode(28052, 19849));
            vars = vars.append(exchange.getMethod()).appendText(decode(28041, 9435));
            // The URI is cut to 1,000 characters before it is logged.
            vars = vars.appendText(exchange.getRequest().getUri().abbreviate(1000));
            TextLine urlPars = exchange.getRequest().getQueryParams();
            // A null or empty query is skipped, so no separator is written for it.
            if (urlPars != null && urlPars.length() > 0) {
                vars = vars.appendText("").append(urlPars);
            }
            TextLine bodyPars = exchange.getRequest().getBodyParams();
            // Body parameters are added with their own separator, and only when there are some.
            if (bodyPars != null && bodyPars.length() > 0) {
                vars = vars.appendText(decode(28038, 3977)).append(bodyPars);
            }
            logger.info(vars.asString());
        }
    }
    
    /**
     * Tries the configured error file first as a 404. If there is none, or serving it fails, it
     * writes a built-in 404 page in UTF-8 whose body is built once and cached.
     */
    public static void writeErrorPage(Exchange exchange, Response response, Logger logger) {
        if (errorPage != null) {
            try {
                // isError true gives status 404 and no date header. The HTML content type is set
                // after the copy.
                serveStream(errorPage.getAbsolutePath(), exchange, response, false, true);
                response.setContentType(decode(28050, 28754), StandardCharsets.ISO_8859_1);
                return;
            } catch (Exception ex) {
                // The failure is only logged as a warning. The reset clears whatever the attempt
                // wrote before the built-in page is produced.
                logger.warn(decode(28043, -31108) + ex.getMessage() + "");
                response.reset();
            }
        }
        // The built-in page is reached when no error file is configured or after the reset above.
        ResponseOutput responseOut = response.getOutput();
        try {
            // Failures from here on propagate unchanged through rethrow rather than being logged.
            responseOut.setStatus(exchange.getRequest().getProtocol(), 404, decode(28037, -6684));
            response.setContentType(decode(28034, 8022), StandardCharsets.UTF_8);
            // The body is built only on the first call and the cached text is reused afterwards,
            // so the server description check runs once.
            if (cachedErrorBody == null) {
                String serverDescription;
                // Comparing SERVER_SIGNATURE with a table string chooses between the plain name
                // and version joined by a space, and the description in the default format.
                if (ResponseOutput.SERVER_SIGNATURE.equalsIgnoreCase(decode(28049, -12349))) {
                    serverDescription = ServerInfo.INSTANCE.getName().getText() + " " + ServerInfo.INSTANCE.getVersion().getText();
                } else {
                    serverDescription = ServerInfo.INSTANCE.describe(ServerInfo.DEFAULT_FORMAT).getText();
                }
                // The body joins three table fragments with the charset name and the server
                // description.
                String data = decode(28084, 32149) + StandardCharsets.UTF_8.name() + decode(28080, 13750) + serverDescription + decode(28042, 19571);
                // pad the page with spaces
                int paddingSize = 256 * 2 - data.length() + 10 * 2;
                // The target length is 256 * 2 + 10 * 2 = 532 characters. For example, a
                // 400-character body gets 132 spaces, ending at 532. A body already at 532
                // characters or longer gets no padding, since the loop only runs while the count
                // is positive.
                while (paddingSize > 0) {
                    data = data + " ";
                    --paddingSize;
                }
                // Storing the padded text means later calls skip both the description lookup and
                // the padding loop.
                cachedErrorBody = data;
            }
            // The length set here is the string's character count, and the same text is then
            // written through the writer.
            response.setContentLength(cachedErrorBody.length());
            response.getWriter().write(cachedErrorBody);
        } catch (Exception ex) {
            throw rethrow(ex);
        }
    }
    
    /**
     * Holds the raw entries unpacked by the static initializer; decode reads one by index the
     * first time that index is requested.
     */
    private static final String[] encodedStrings;

    /**
     * Holds the results decode computes, so each entry is worked out at most once.
     */
    private static final String[] decodedStrings;
    
    static {
        // builds the table of encoded strings
        String[] table = new String[42];
        // Count of chunks stored so far; it is also the next free slot in the 42-entry table.
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // The first chunk's length is the char value 35. Later lengths are read from the data, one
        // char placed just before each chunk.
        char chunkLength = '#';
        int offset = -1;
        // XOR key for the first segment; the second segment switches to 105.
        int key = 15;
        // Marks that the second segment is being read, so the loop ends after it instead of
        // starting another segment.
        boolean lastPart = false;
        // Each pass handles one chunk. Offset points at a length char, the increment skips over
        // it, and the chunk follows.
        while (true) {
            ++offset;
            // The chunk covers chunkLength chars starting just after the length char.
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                // The mask cycles through seven values by position. For example, with key 15 the
                // first char is XORed with 15 ^ 38 = 41, and the eighth char reuses that same
                // value.
                switch (i % 7) {
                    case 0: {
                        mask = 38;
                        break;
                    }
                    case 1: {
                        mask = 48;
                        break;
                    }
                    case 2: {
                        mask = 75;
                        break;
                    }
                    case 3: {
                        mask = 111;
                        break;
                    }
                    case 4: {
                        mask = 34;
                        break;
                    }
                    case 5: {
                        mask = 92;
                        break;
                    }
                    default: {
                        mask = 53;
                    }
                }
                // The combined key ^ mask value is applied to each char in place, which undoes the
                // XOR layer on the chunk.
                chars[i] = (char)(chars[i] ^ (key ^ mask));
                ++i;
            } while (i < chars.length);
            // Interning makes equal entries share one String instance.
            table[count++] = new String(chars).intern();
            // Moving past the chunk lands on the next length char, if the segment has any data
            // left.
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            // When the second segment runs out the table is complete and the loop ends.
            if (lastPart) {
                break;
            }
            // The state is reset for the second segment: a new data string, a first chunk length
            // of 21, a start before offset 0, and key 105.
            data = "";
            dataLength = "".length();
            chunkLength = '\u0015';
            offset = -1;
            key = 105;
            lastPart = true;
        }
        // The tables must be assigned before the configuration reads below, because each of those
        // reads calls decode.
        encodedStrings = table;
        // Starts with all entries null, and decode fills each entry on first use.
        decodedStrings = new String[42];
        // Every setting key below comes from the table, and absent settings fall back to false or
        // null.
        cacheEnabled = Configuration.getBoolean(decode(28048, -13607), "", false);
        indexPage = Configuration.getFile(decode(28060, -31731), null);
        listingEnabled = Configuration.getBoolean(decode(28089, 30880), "", false);
        defaultPage = Configuration.getFile(decode(28085, 23683), null);
        errorPage = Configuration.getFile(decode(28083, -31696), null);
        // Resolved after the table exists, since its name is also a table entry.
        categoryLogger = Logger.forName(decode(28062, 24626));
        // Fetched from the shared Registry instead of being constructed here, so every user of the
        // class sees the same CacheSettings.
        settings = Registry.getInstance(CacheSettings.class);
    }
    
    /**
     * At call sites T is inferred as an unchecked type, so a checked exception can be thrown
     * without being declared. The cast is erased at runtime, so x is thrown as it is, with no
     * wrapping. The RuntimeException return type lets callers write throw rethrow(ex) so the
     * compiler knows the branch ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    // decodes an entry of the string table, caching the result
    private static String decode(int id, int key) {
        // Maps an id onto a table slot by XOR with 0x6D90. For example, 28061 is 0x6D9D, which
        // gives slot 13, and 28089 is 0x6DB9, which gives 41. The slot must fall within the 42
        // entries.
        int index = (id ^ 0x6D90) & 0xFFFF;
        // Only the first request for a slot does the work; later calls return the cached result
        // directly.
        if (decodedStrings[index] == null) {
            int base;
            char[] chars = encodedStrings[index].toCharArray();
            // The low byte of the entry's first char selects a base value from a fixed 256-way
            // table that covers every possible byte.
            switch (chars[0] & 0xFF) {
                case 0: {
                    base = 99;
                    break;
                }
                case 1: {
                    base = 185;
                    break;
                }
                case 2: {
                    base = 187;
                    break;
                }
                case 3: {
                    base = 234;
                    break;
                }
                case 4: {
                    base = 213;
                    break;
                }
                case 5: {
                    base = 146;
                    break;
                }
                case 6: {
                    base = 3;
                    break;
                }
                case 7: {
                    base = 212;
                    break;
                }
                case 8: {
                    base = 104;
                    break;
                }
                case 9: {
                    base = 211;
                    break;
                }
                case 10: {
                    base = 227;
                    break;
                }
                case 11: {
                    base = 6;
                    break;
                }
                case 12: {
                    base = 140;
                    break;
                }
                case 13: {
                    base = 142;
                    break;
                }
                case 14: {
                    base = 76;
                    break;
                }
                case 15: {
                    base = 115;
                    break;
                }
                case 16: {
                    base = 139;
                    break;
                }
                case 17: {
                    base = 113;
                    break;
                }
                case 18: {
                    base = 134;
                    break;
                }
                case 19: {
                    base = 154;
                    break;
                }
                case 20: {
                    base = 60;
                    break;
                }
                case 21: {
                    base = 22;
                    break;
                }
                case 22: {
                    base = 242;
                    break;
                }
                case 23: {
                    base = 20;
                    break;
                }
                case 24: {
                    base = 238;
                    break;
                }
                case 25: {
                    base = 207;
                    break;
                }
                case 26: {
                    base = 131;
                    break;
                }
                case 27: {
                    base = 19;
                    break;
                }
                case 28: {
                    base = 50;
                    break;
                }
                case 29: {
                    base = 243;
                    break;
                }
                case 30: {
                    base = 9;
                    break;
                }
                case 31: {
                    base = 43;
                    break;
                }
                case 32: {
                    base = 77;
                    break;
                }
                case 33: {
                    base = 106;
                    break;
                }
                case 34: {
                    base = 56;
                    break;
                }
                case 35: {
                    base = 37;
                    break;
                }
                case 36: {
                    base = 250;
                    break;
                }
                case 37: {
                    base = 67;
                    break;
                }
                case 38: {
                    base = 2;
                    break;
                }
                case 39: {
                    base = 122;
                    break;
                }
                case 40: {
                    base = 126;
                    break;
                }
                case 41: {
                    base = 218;
                    break;
                }
                case 42: {
                    base = 143;
                    break;
                }
                case 43: {
                    base = 62;
                    break;
                }
                case 44: {
                    base = 59;
                    break;
                }
                case 45: {
                    base = 237;
                    break;
                }
                case 46: {
                    base = 215;
                    break;
                }
                case 47: {
                    base = 55;
                    break;
                }
                case 48: {
                    base = 52;
                    break;
                }
                case 49: {
                    base = 72;
                    break;
                }
                case 50: {
                    base = 217;
                    break;
                }
                case 51: {
                    base = 219;
                    break;
                }
                case 52: {
                    base = 133;
                    break;
                }
                case 53: {
                    base = 248;
                    break;
                }
                case 54: {
                    base = 152;
                    break;
                }
                case 55: {
                    base = 120;
                    break;
                }
                case 56: {
                    base = 225;
                    break;
                }
                case 57: {
                    base = 149;
                    break;
                }
                case 58: {
                    base = 201;
                    break;
                }
                case 59: {
                    base = 46;
                    break;
                }
                case 60: {
                    base = 112;
                    break;
                }
                case 61: {
                    base = 223;
                    break;
                }
                case 62: {
                    base = 93;
                    break;
                }
                case 63: {
                    base = 73;
                    break;
                }
                case 64: {
                    base = 58;
                    break;
                }
                case 65: {
                    base = 80;
                    break;
                }
                case 66: {
                    base = 40;
                    break;
                }
                case 67: {
                    base = 100;
                    break;
                }
                case 68: {
                    base = 81;
                    break;
                }
                case 69: {
                    base = 208;
                    break;
                }
                case 70: {
                    base = 172;
                    break;
                }
                case 71: {
                    base = 229;
                    break;
                }
                case 72: {
                    base = 78;
                    break;
                }
                case 73: {
                    base = 233;
                    break;
                }
                case 74: {
                    base = 164;
                    break;
                }
                case 75: {
                    base = 45;
                    break;
                }
                case 76: {
                    base = 117;
                    break;
                }
                case 77: {
                    base = 82;
                    break;
                }
                case 78: {
                    base = 194;
                    break;
                }
                case 79: {
                    base = 204;
                    break;
                }
                case 80: {
                    base = 192;
                    break;
                }
                case 81: {
                    base = 147;
                    break;
                }
                case 82: {
                    base = 209;
                    break;
                }
                case 83: {
                    base = 39;
                    break;
                }
                case 84: {
                    base = 75;
                    break;
                }
                case 85: {
                    base = 158;
                    break;
                }
                case 86: {
                    base = 174;
                    break;
                }
                case 87: {
                    base = 51;
                    break;
                }
                case 88: {
                    base = 30;
                    break;
                }
                case 89: {
                    base = 182;
                    break;
                }
                case 90: {
                    base = 108;
                    break;
                }
                case 91: {
                    base = 222;
                    break;
                }
                case 92: {
                    base = 193;
                    break;
                }
                case 93: {
                    base = 197;
                    break;
                }
                case 94: {
                    base = 14;
                    break;
                }
                case 95: {
                    base = 170;
                    break;
                }
                case 96: {
                    base = 69;
                    break;
                }
                case 97: {
                    base = 123;
                    break;
                }
                case 98: {
                    base = 83;
                    break;
                }
                case 99: {
                    base = 163;
                    break;
                }
                case 100: {
                    base = 54;
                    break;
                }
                case 101: {
                    base = 165;
                    break;
                }
                case 102: {
                    base = 230;
                    break;
                }
                case 103: {
                    base = 156;
                    break;
                }
                case 104: {
                    base = 11;
                    break;
                }
                case 105: {
                    base = 181;
                    break;
                }
                case 106: {
                    base = 63;
                    break;
                }
                case 107: {
                    base = 26;
                    break;
                }
                case 108: {
                    base = 166;
                    break;
                }
                case 109: {
                    base = 153;
                    break;
                }
                case 110: {
                    base = 226;
                    break;
                }
                case 111: {
                    base = 184;
                    break;
                }
                case 112: {
                    base = 186;
                    break;
                }
                case 113: {
                    base = 198;
                    break;
                }
                case 114: {
                    base = 121;
                    break;
                }
                case 115: {
                    base = 28;
                    break;
                }
                case 116: {
                    base = 231;
                    break;
                }
                case 117: {
                    base = 161;
                    break;
                }
                case 118: {
                    base = 171;
                    break;
                }
                case 119: {
                    base = 53;
                    break;
                }
                case 120: {
                    base = 151;
                    break;
                }
                case 121: {
                    base = 246;
                    break;
                }
                case 122: {
                    base = 38;
                    break;
                }
                case 123: {
                    base = 216;
                    break;
                }
                case 124: {
                    base = 155;
                    break;
                }
                case 125: {
                    base = 232;
                    break;
                }
                case 126: {
                    base = 97;
                    break;
                }
                case 127: {
                    base = 110;
                    break;
                }
                case 128: {
                    base = 124;
                    break;
                }
                case 129: {
                    base = 129;
                    break;
                }
                case 130: {
                    base = 98;
                    break;
                }
                case 131: {
                    base = 239;
                    break;
                }
                case 132: {
                    base = 162;
                    break;
                }
                case 133: {
                    base = 15;
                    break;
                }
                case 134: {
                    base = 253;
                    break;
                }
                case 135: {
                    base = 17;
                    break;
                }
                case 136: {
                    base = 200;
                    break;
                }
                case 137: {
                    base = 228;
                    break;
                }
                case 138: {
                    base = 169;
                    break;
                }
                case 139: {
                    base = 224;
                    break;
                }
                case 140: {
                    base = 32;
                    break;
                }
                case 141: {
                    base = 23;
                    break;
                }
                case 142: {
                    base = 68;
                    break;
                }
                case 143: {
                    base = 168;
                    break;
                }
                case 144: {
                    base = 177;
                    break;
                }
                case 145: {
                    base = 220;
                    break;
                }
                case 146: {
                    base = 4;
                    break;
                }
                case 147: {
                    base = 160;
                    break;
                }
                case 148: {
                    base = 31;
                    break;
                }
                case 149: {
                    base = 86;
                    break;
                }
                case 150: {
                    base = 240;
                    break;
                }
                case 151: {
                    base = 57;
                    break;
                }
                case 152: {
                    base = 101;
                    break;
                }
                case 153: {
                    base = 114;
                    break;
                }
                case 154: {
                    base = 21;
                    break;
                }
                case 155: {
                    base = 136;
                    break;
                }
                case 156: {
                    base = 189;
                    break;
                }
                case 157: {
                    base = 137;
                    break;
                }
                case 158: {
                    base = 102;
                    break;
                }
                case 159: {
                    base = 148;
                    break;
                }
                case 160: {
                    base = 191;
                    break;
                }
                case 161: {
                    base = 18;
                    break;
                }
                case 162: {
                    base = 130;
                    break;
                }
                case 163: {
                    base = 175;
                    break;
                }
                case 164: {
                    base = 87;
                    break;
                }
                case 165: {
                    base = 196;
                    break;
                }
                case 166: {
                    base = 180;
                    break;
                }
                case 167: {
                    base = 94;
                    break;
                }
                case 168: {
                    base = 65;
                    break;
                }
                case 169: {
                    base = 127;
                    break;
                }
                case 170: {
                    base = 107;
                    break;
                }
                case 171: {
                    base = 145;
                    break;
                }
                case 172: {
                    base = 150;
                    break;
                }
                case 173: {
                    base = 188;
                    break;
                }
                case 174: {
                    base = 0;
                    break;
                }
                case 175: {
                    base = 128;
                    break;
                }
                case 176: {
                    base = 74;
                    break;
                }
                case 177: {
                    base = 91;
                    break;
                }
                case 178: {
                    base = 36;
                    break;
                }
                case 179: {
                    base = 48;
                    break;
                }
                case 180: {
                    base = 84;
                    break;
                }
                case 181: {
                    base = 183;
                    break;
                }
                case 182: {
                    base = 12;
                    break;
                }
                case 183: {
                    base = 41;
                    break;
                }
                case 184: {
                    base = 49;
                    break;
                }
                case 185: {
                    base = 35;
                    break;
                }
                case 186: {
                    base = 61;
                    break;
                }
                case 187: {
                    base = 47;
                    break;
                }
                case 188: {
                    base = 13;
                    break;
                }
                case 189: {
                    base = 132;
                    break;
                }
                case 190: {
                    base = 251;
                    break;
                }
                case 191: {
                    base = 105;
                    break;
                }
                case 192: {
                    base = 210;
                    break;
                }
                case 193: {
                    base = 25;
                    break;
                }
                case 194: {
                    base = 206;
                    break;
                }
                case 195: {
                    base = 64;
                    break;
                }
                case 196: {
                    base = 255;
                    break;
                }
                case 197: {
                    base = 88;
                    break;
                }
                case 198: {
                    base = 144;
                    break;
                }
                case 199: {
                    base = 66;
                    break;
                }
                case 200: {
                    base = 176;
                    break;
                }
                case 201: {
                    base = 190;
                    break;
                }
                case 202: {
                    base = 34;
                    break;
                }
                case 203: {
                    base = 214;
                    break;
                }
                case 204: {
                    base = 202;
                    break;
                }
                case 205: {
                    base = 29;
                    break;
                }
                case 206: {
                    base = 44;
                    break;
                }
                case 207: {
                    base = 109;
                    break;
                }
                case 208: {
                    base = 199;
                    break;
                }
                case 209: {
                    base = 235;
                    break;
                }
                case 210: {
                    base = 79;
                    break;
                }
                case 211: {
                    base = 159;
                    break;
                }
                case 212: {
                    base = 179;
                    break;
                }
                case 213: {
                    base = 90;
                    break;
                }
                case 214: {
                    base = 5;
                    break;
                }
                case 215: {
                    base = 119;
                    break;
                }
                case 216: {
                    base = 245;
                    break;
                }
                case 217: {
                    base = 16;
                    break;
                }
                case 218: {
                    base = 116;
                    break;
                }
                case 219: {
                    base = 95;
                    break;
                }
                case 220: {
                    base = 10;
                    break;
                }
                case 221: {
                    base = 138;
                    break;
                }
                case 222: {
                    base = 96;
                    break;
                }
                case 223: {
                    base = 8;
                    break;
                }
                case 224: {
                    base = 103;
                    break;
                }
                case 225: {
                    base = 85;
                    break;
                }
                case 226: {
                    base = 42;
                    break;
                }
                case 227: {
                    base = 118;
                    break;
                }
                case 228: {
                    base = 135;
                    break;
                }
                case 229: {
                    base = 244;
                    break;
                }
                case 230: {
                    base = 157;
                    break;
                }
                case 231: {
                    base = 254;
                    break;
                }
                case 232: {
                    base = 125;
                    break;
                }
                case 233: {
                    base = 111;
                    break;
                }
                case 234: {
                    base = 141;
                    break;
                }
                case 235: {
                    base = 33;
                    break;
                }
                case 236: {
                    base = 70;
                    break;
                }
                case 237: {
                    base = 92;
                    break;
                }
                case 238: {
                    base = 178;
                    break;
                }
                case 239: {
                    base = 71;
                    break;
                }
                case 240: {
                    base = 1;
                    break;
                }
                case 241: {
                    base = 195;
                    break;
                }
                case 242: {
                    base = 252;
                    break;
                }
                case 243: {
                    base = 203;
                    break;
                }
                case 244: {
                    base = 205;
                    break;
                }
                case 245: {
                    base = 7;
                    break;
                }
                case 246: {
                    base = 24;
                    break;
                }
                case 247: {
                    base = 173;
                    break;
                }
                case 248: {
                    base = 27;
                    break;
                }
                case 249: {
                    base = 249;
                    break;
                }
                case 250: {
                    base = 236;
                    break;
                }
                case 251: {
                    base = 247;
                    break;
                }
                case 252: {
                    base = 221;
                    break;
                }
                case 253: {
                    base = 241;
                    break;
                }
                case 254: {
                    base = 167;
                    break;
                }
                // Only byte value 255 reaches this branch, since 0 through 254 all have their own
                // case.
                default: {
                    base = 89;
                }
            }
            // The even-position key is the key's low byte minus the base, wrapped into 0..255. For
            // example, with key -11023 the low byte is 241, and with a base of 250 the result is
            // 241 - 250 + 256 = 247.
            int evenKey = (key & 0xFF) - base;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The odd-position key uses the key's second byte instead. For -11023 that byte is
            // 212, so with a base of 99 the key becomes 113.
            int oddKey = ((key & 0xFFFF) >>> 8) - base;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions each keep their own running key, so changing either stream's
            // update changes every later char in that stream.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char)(chars[i] ^ evenKey);
                    // After each char the key is rotated right by 3 within 8 bits and XORed with
                    // the char just produced. For example, a key of 1 rotates to 32 before that
                    // XOR.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xFF;
                } else {
                    chars[i] = (char)(chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xFF;
                }
            }
            // The result is interned and cached, so every later call with the same id returns the
            // same instance.
            decodedStrings[index] = new String(chars).intern();
        }
        // Both paths return from the cache, so the first call and later calls give the same
        // String.
        return decodedStrings[index];
    }
}
