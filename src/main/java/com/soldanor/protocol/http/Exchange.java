/*
 * Answers an HTTP layer's questions about one received request by wrapping an HttpRequest and
 * reading its fields, headers, query text and context. Several results are computed at most once
 * and kept in fields: the session (or the SessionException that stopped it), the main header value
 * and content encoding behind a sentinel, and the entry and headers blocks behind a loaded flag.
 * Names of fields and headers, expected values and log texts come from decode, which indexes a
 * string table built once in the static initializer and fills a parallel array the first time each
 * index is used. session must run before loadedSession, and with assertions enabled resolveText
 * must run before session whenever the request has a binding.
 */
package com.soldanor.protocol.http;

import com.soldanor.net.server.HttpThread;
import com.soldanor.util.TextLine;
import com.soldanor.init.Logger;
import com.soldanor.protocol.http.body.Entry;
import com.soldanor.protocol.http.body.Field;
import com.soldanor.protocol.http.body.FormatException;
import com.soldanor.protocol.http.body.HeaderValue;
import com.soldanor.http.body.Headers;
import com.soldanor.protocol.http.body.HttpRequest;
import com.soldanor.protocol.http.body.InvalidValueException;
import com.soldanor.protocol.http.body.Numbers;
import com.soldanor.http.body.ProtocolException;
import com.soldanor.protocol.http.body.SessionState;
import com.soldanor.protocol.BaseExchange;
import com.soldanor.protocol.ExchangeChecks;
import com.soldanor.protocol.SessionException;

import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * An exchange built on a received request.
 */
public class Exchange extends BaseExchange {
    
    /**
     * The wrapped request; every query, header, field and context lookup is delegated to it.
     */
    private final HttpRequest request;
    /**
     * Session built by the first successful session call and returned unchanged by every later
     * call.
     */
    private Session cachedSession;
    /**
     * First SessionException raised by session; once set, session rethrows it wrapped and
     * loadedSession returns null.
     */
    private SessionException failure;
    /**
     * Set at the end of load, so getEntry and getHeaders parse the request fields only once.
     */
    private boolean loaded = false;
    /**
     * Headers block from load; null when its field is missing, empty or holds the filtered text,
     * unless load moves a nested entry value into it.
     */
    private Headers headers;
    /**
     * Entry block from load; null when its field is missing or the parsed block is empty.
     */
    private Entry entry;
    /** Marks a cached value that has not been computed yet. */
    private static final TextLine nullText = TextLine.NONE;
    /**
     * Main header value; holds the sentinel until getValue or resolveText stores a result, and
     * null when that header was missing.
     */
    private TextLine valueCache = nullText;
    /**
     * Content encoding chosen by resolveText; holds the sentinel until then, which session asserts
     * against for bound requests.
     */
    private TextLine textCache = nullText;
    
    /** ISO-8859-1 encoding, used as the default */
    public static final TextLine latin1 = TextLine.valueOf(StandardCharsets.ISO_8859_1.name());
    /** US-ASCII encoding */
    public static final TextLine ascii = TextLine.valueOf(StandardCharsets.US_ASCII.name());
    /** UTF-8 encoding */
    public static final TextLine utf8 = TextLine.valueOf(StandardCharsets.UTF_8.name());

    /** Logger */
    public final Logger log;


    /**
     * Creates a new {@code Exchange} instance.
     * @param request A {@code HttpRequest} instance.
     * @param log The logger to use.
     */
    public Exchange(HttpRequest request, Logger log)
    {
        // No lookups happen here; every cache starts unset and is filled by the first call that
        // needs it.
        this.request = request;
        this.log = log;
    }

  /**
   * Try to create a session for this exchange.
   * @param thread The thread to work on this exchange. Can be null.
   * @throws SessionException if the session cannot be created.
   * A previous failure is thrown again, wrapped.
   */
  public Session session(HttpThread thread) throws SessionException
  {
    // Checked before the cache, so a failed attempt is never retried: each call throws a fresh
    // exception wrapping the stored one.
    if (failure != null) throw new SessionException(failure);
    if (cachedSession != null) return cachedSession;
    SessionState state = new SessionState(true);
    try
    {
      // Bound requests take a two-step path: the first load's flag is whether textCache is
      // non-null, and an InvalidValueException from it is logged and retried once.
      if (request.getBinding() != null)
      {
        // With assertions enabled this requires resolveText to have run first for any bound
        // request.
        assert textCache != nullText;
        try
        {
          state.load(request,
              textCache != null);
        }
        catch (InvalidValueException re)
        {
          log.warn(re.getMessage());
          // The retry discards the state of the failed attempt and passes true, so its outcome no
          // longer depends on textCache.
          state = new SessionState(true);
          state.load(request, true);
        }
      }
      else
      {
        // Unbound requests load once with the flag false; an InvalidValueException here, or from
        // the bound retry, reaches the outer catch.
        state.load(request, false);
      }
    }
    catch (InvalidValueException rex)
    {
      // An InvalidValueException reaching here fails at once when assertions are on; otherwise it
      // becomes an unchecked RuntimeException that is not stored in failure, so a later call loads
      // again.
      assert false;
      throw new RuntimeException(decode(31151, -409),
          rex);
    }
    catch (SessionException se)
    {
      // Only SessionException is memoised, making every later call fail the same way without
      // reloading.
      failure = se;
      throw se;
    }
    // The session is cached only after a load completed, so it is never built from a state whose
    // load threw.
    cachedSession = new Session(this,
        state,
        thread);
    return cachedSession;
  }

  /**
   * Retrieve the session for this exchange, once it has been
   * previously loaded.
   * @return {@code null} if the session creation failed, else a
   * {@code Session} instance.
   */
  @Override
  public Session loadedSession()
  {
    // Asserts that session was called earlier; with both fields null the method would return null,
    // the same answer as a failure.
    assert cachedSession != null || failure != null;
    if (failure != null) return null;
    return cachedSession;
  }
  
    /**
     * Checks the request method of this exchange.
     * @return {@code true} if the method matches.
     */
    @Override
    public boolean checkMethod()
    {
        // Compares the request method text with a decoded constant through TextLine.equalsString.
        return getMethod().equalsString(decode(31144, -24647));
    }
    
    /**
     * Checks whether the response content is binary.
     * @return always {@code false}.
     */
    @Override
    public boolean isBinary()
    {
        return false;
    }
    
    /**
     * Checks whether the client accepts a streaming response.
     * @return always {@code true}.
     */
    @Override
    public boolean isStreamingSupported()
    {
        return true;
    }
    
  /**
   * Checks whether the client accepts the response format.
   * @return {@code true} if the flag is present.
   */
    @Override
    public boolean checkAccept()
    {
        // Tests a decoded flag name with hasFlag.
        return hasFlag(decode(31163, -8212));
    }
    
    /**
     * Checks the flag through {@link #checkFlag(String)}.
     * @return {@code true} if the flag is set, {@code false} if it is not
     * set or invalid.
     */
    @Override
    public boolean isFlagEnabled()
    {
        try
        {
            // Delegates to checkFlag with a decoded value; any ProtocolException, including the
            // one for a missing required match, is reported as false.
            return checkFlag(decode(31152, 28966));
        }
        catch (ProtocolException e)
        {
            return false;
        }
    }
   
    /**
     * Returns the context of the request.
     * @return the request context.
     */
    @Override
    public RequestContext getContext()
    {
        // getTextValue reads its values through this same accessor.
        return request.getContext();
    }
    
    /**
     * Returns the test response of the request.
     * @return the test response text.
     */
    @Override
    public TextLine getTestResponse()
    {
        return request.getTestResponse();
    }
    
    /**
     * Checks whether the test response is valid.
     * @return {@code true} if valid.
     */
    public boolean isTestResponseValid()
    {
        return request.isTestResponseValid();
    }
    
    /**
     * Declares all response headers will be set under API control.
     */
    public void setApiControlled()
    {
      request.getContext().setApiControlled();
    }
    
  /**
   * Returns a text value for a query parameter or header.
   * @param name The query parameter or header name.
   * @return A {@code TextLine} instance.
   */
  public TextLine getText(String name)
  {
    return request.getText(name);
  }

  /**
   * Returns the text of a field.
   * If the field is missing null is returned.
   * @param name The field name.
   * @return A {@code TextLine} instance, or {@code null} if the field is missing.
   */
  public TextLine getStringValue(String name)
  {
    Field field = request.getField(name);
    // A missing field yields null rather than an exception.
    if (field == null) return null;
    return field.getText();
  }

  /**
   * Returns {@code true} if the field value matches the input argument, {@code false} if
   * no match or if the field is missing.
   * @param name The field name.
   * @param value The value to compare.
   * @return {@code true} if the field value matches the input argument
   */
  public boolean matches(String name, String value)
  {
    Field field = request.getField(name);
    // A missing field counts as no match, so isOk and checkFlag treat an absent field like one
    // with a different value.
    if (field == null) return false;
    return field.matches(value);
  }

  /**
   * Reads a value as a Long.
   * @return the value read.
   * @throws ProtocolException if the value is invalid.
   */
  public Long readLong()
    throws ProtocolException
  {
        // The text is read under a fixed decoded name, not a caller-supplied one.
        TextLine text = request.getText(decode(31113, -31339));
    try
    {
      // Only FormatException is converted; the ProtocolException message joins describe() output,
      // the text abbreviated to 30 and the parser's message.
      return Numbers.parseLong(text);
    }
    catch (FormatException rx)
    {
      throw new ProtocolException(describe(), decode(31108, -25335) + text.abbreviate(30) + decode(31162, -6063)
        + rx.getMessage());
    }
  }
  
  /**
   * Returns a value from the request context.
   * @param name The value name.
   * @return A {@code TextLine} instance.
   */
  public TextLine getTextValue(String name)
  {
    // Reads from the request context, not from its fields or headers.
    return getContext().get(name);
  }

  /**
   * Checks the connection fields of the request.
   * @return {@code true} if they allow the exchange.
   */
  public boolean isOk()
  {
      // The branches are exclusive and ordered: a bound request is judged only by one required
      // field match, while an unbound one must be reusable and must not carry a given field value.
      // Example: unbound, reusable, with that field matching gives false; unbound and not reusable
      // gives false without checking fields.
      if ( request.isBound()) {
          if (!matches(decode(31149, -17206), decode(31109, -23546))) {
            return false;
          }
      }
      else if (!request.isReusable()) {
          return false;
      }
      else if (matches(decode(31143, -14743), decode(31153, 1795))) {
          return false;
      }
      return true;
  }

  /**
   * Checks whether a flag is set on the request.
   * @param value the value of the flag
   * @return {@code true} if the flag is set and accepted
   * @throws ProtocolException if the input data is wrong.
   */
  public boolean checkFlag(String value)
    throws ProtocolException
  {
    // The flag field must equal the caller's value first; otherwise the result is false with no
    // logging and no exception.
    if (!matches(decode(31148, -6937), value)) return false;
        // A bound request never accepts the flag; it is refused with a warning rather than an
        // exception.
        if ( request.isBound()) {
            log.warn(decode(31165, 3184));
            return false;
        }
        else if (!matches(decode(31143, -14743), decode(31112, 2764))) {
            throw new ProtocolException(request.getDescription(),
                    decode(31142, 21526));
        }
    return true;
  }

  /**
   * Reads a date value of the request.
   * @return a date object, or null if the date is not present
   */
  public Date getDate()
  {
    TextLine text = request.getText(decode(31154, -25585));
    // Absent text yields null before any parsing; parsing is handed to a DateParser built on this
    // exchange.
    if (text == null) return null;
    return text.parse(new DateParser(this));
  }

  /**
   * Returns the main value of a header, computed once.
   * @return a {@code TextLine} instance, or {@code null} if the header is missing.
   */
  public TextLine getValue()
  {
        // Looks up the header only while the sentinel is present. resolveText also writes
        // valueCache on its first run, from the header it reads, so after that getValue returns
        // that value without its own lookup.
        if (valueCache == nullText)
    {
            HeaderValue field = request.getHeader(decode(31137, -12157));
            if (field == null) {
          valueCache = null;
        }
        else
        {
          valueCache = field.getMainValue();
          assert valueCache != null;
        }
    }
        return valueCache;
  }
  
  /**
   * Returns the encoding of the content, computed once; when it is not
   * declared, a default is chosen from the main value of the header.
   * @return a {@code TextLine} instance.
   * @throws FormatException if the header is invalid.
   */
    public TextLine resolveText() throws FormatException
  {
        // Runs the lookup once; each branch below leaves textCache non-null, which the assert at
        // the end checks.
        if (textCache == nullText)
    {
            HeaderValue field = request.getHeader(decode(31161, -1732));
            if (field == null) {
                // A missing header selects ISO-8859-1 and records the main value as null as well.
                log.info(decode(31146, 22685) + StandardCharsets.ISO_8859_1);
          valueCache = null;
                textCache = latin1;
            }
      else {
          // A declared parameter, looked up with true as its second argument, is used as it is;
          // only when it is absent does the main value's prefix decide.
          textCache = field.getParameter(decode(31136, 20240), true);
          valueCache = field.getMainValue();
           assert valueCache != null;
                if (textCache != null) {
                    // The debug text is built only when debug output is enabled, since it
                    // abbreviates both values.
                    if (log.isDebugEnabled())
                        log.debug(decode(31140, 29649) + textCache.abbreviate(50)
                                + decode(31115, -11115) + valueCache.abbreviate(100));
                }
                else if (valueCache.startsWith(decode(31145, 8034))) {
                    textCache = latin1;
                    log.fine(decode(31139, 25529) + textCache.abbreviate(50)
                            + decode(31107, 7066) + valueCache.abbreviate(100));
                }
                else if (valueCache.startsWith(decode(31110, -19622))) {
                    textCache = latin1;
                    log.fine(decode(31159, -14307) + textCache.abbreviate(50)
                    + decode(31138, -20924) + valueCache.abbreviate(100));
                }
               else if (valueCache.startsWith(decode(31156, -4818))) {
                  textCache = latin1;
                  log.fine(decode(31159, -14307) + textCache.abbreviate(50)
                  + decode(31138, -20924) + valueCache.abbreviate(100));
              }
                else if (valueCache.startsWith(decode(31114, -27254))) {
                    textCache = latin1;
                    log.fine(decode(31159, -14307) + textCache.abbreviate(50)
                            + decode(31138, -20924) + valueCache.abbreviate(100));
                }
                else if (valueCache.startsWith(decode(31141, 28534)))
                {
                    textCache = latin1;
                    log.fine(decode(31159, -14307) + textCache.abbreviate(50)
                            + decode(31138, -20924) + valueCache.abbreviate(100));
                }
            else
            {
                // no known value: fall back to the default encoding
                textCache = latin1;
                // Unrecognised main values are logged at info rather than fine, so they stand out
                // in normal logs.
                log.info(decode(31159, -14307) + textCache.abbreviate(50)
                        + decode(31166, -4902) + valueCache.abbreviate(100));
            }
      }
    }
    assert textCache != null;
    return textCache;
  }

    /**
     * Parses the entry and headers fields once and normalises them: empty or filtered blocks
     * become null, and a nested entry may be moved from the entry block into the headers block. It
     * is reached only through getEntry and getHeaders, which test loaded first.
     */
    private void load()
  {
        Field field;
        field = this.request.getField(decode(31105, -15141));
        if (field == null) {
            this.entry = null;
        }
      else
      {
            // A bound request still gets its entry block; this condition only adds a warning.
            if ( this.request.isBound()) {
                this.log.warn(decode(31157, 6920));
            }
            this.entry = field.toEntry();
      }
      field = this.request.getField(decode(31158, -1288));
      if ( field == null)
      {
          this.headers = null;
      }
      else
    {
        this.headers = field.toHeaders();
        // Empty headers, or headers containing a decoded text, are dropped as a whole rather than
        // trimmed.
        if (this.headers.isEmpty()) {
            this.headers = null;
        }
        else if ( this.headers.containsText(decode(31147, 17598)))
        {
            this.headers = null;
        }
    }
        // Runs after header filtering, so a value moved in below is never subject to the empty or
        // contains checks.
        if ( this.entry != null) {
            if ( this.entry.isEmpty()) {
                this.entry = null;
            }
            else if ( !this.entry.containsKey(decode(31111, 13974))
                    && this.entry.hasEntry(decode(31160, -29339)) )
            {
                // moves the nested value into the headers
                Entry hdr = this.entry.getEntry(decode(31160, -29339));
                assert hdr != null;
                assert ! hdr.isEmpty();
                // Only a non-null nested value is moved; if it is null the nested entry stays in
                // the entry block and headers is left as it was.
                TextLine text = hdr.getValue();
                if ( text != null) {
                    if ( this.headers == null) {
                        // Created here when the headers field was missing or dropped above, so a
                        // moved value alone can make getHeaders non-null.
                        this.headers = new Headers();
                    }
                    this.headers.add(text);
                    // The entry returned by without, lacking the nested key, replaces the block so
                    // the moved value is not reported in both places.
                    this.entry = this.entry.without(decode(31160, -29339));
                    assert this.entry != null;
                }
            }
        }
        // Set last, so an exception thrown while parsing leaves loaded false and the next getter
        // parses again.
        this.loaded = true;
  }

  /**
   * Returns the entry block of the request.
   * @return an entry block, if present
   */
  public Entry getEntry()
  {
    // The first call triggers load, which fills both entry and headers, so a later getHeaders does
    // no parsing.
    if (!loaded) load();
    return this.entry;
  }

  /**
   * Returns the headers block of the request.
   * @return a headers block, if present
   */
  public Headers getHeaders()
  {
    if (!loaded) load();
    return this.headers;
  }

  /**
   * Checks the limit value of the request.
   * @return {@code true} if the limit is missing or positive, {@code false}
   * if the field is missing, invalid or not positive.
   */
  public boolean hasLimit()
  {
        // Returns false when the field is missing, when both part lookups find nothing, or when
        // the number is malformed; a part whose toInteger result is null counts as no limit and
        // returns true.
        Field field = this.request.getField(decode(31150, 9140));
    if ( field == null) return false;
        HeaderValue value = field.getPart(decode(31164, -27244));
        // Falls back to a second part lookup when the named part is absent.
        if ( value == null) value = field.getPart("");
        if (value == null ) return false;
    Integer ivalue;
    try
    {
      ivalue = value.toInteger(true);
    }
    catch (FormatException e)
    {
          // Malformed numbers are logged at warn level and give the same false as a missing field.
          this.log.warn(decode(31106, -3243) + e.getMessage() + "");
       return false;
      }
    // Example: a part value of 0 gives false, 5 gives true, and a null integer gives true.
    return ivalue == null ? true : ivalue > 0;
  }
    
  /**
   * Returns a text containing the request method.
   * @return a text containing the request method.
   */
    public TextLine getMethod()
  {
        return request.getMethod();
  }
    
    /**
   * Returns the underlying request.
   * @return the underlying request.
   */
    public HttpRequest getRequest()
  {
        return request;
  }
    
    /**
     * Gets a textual description of the exchange.
     * @param fallback description to use when no other applies.
     * @param thread the thread working on this exchange.
     * @return A textual description of the exchange.
     */
    public final String describe(String fallback, HttpThread thread)
    {
        // Checks run in a fixed priority: bound requests, then the protocol-method and
        // test-response checks from ExchangeChecks, then the caller's fallback, and last the
        // request name.
        if ( this.request.isBound())
        {
            return decode(31155, 15237);
        }
        if ( ExchangeChecks.usesProtocolMethod(this,thread))
        {
            return decode(31167, -20297);
        }
        if ( ExchangeChecks.carriesTestResponse(this,thread))
        {
            return decode(31104, 15035);
        }
        if (fallback != null)
        {
            return fallback;
        }
        return this.request.getName();
    }
    
    /**
     * Passes null for both arguments, so the fallback step is skipped and the request name is the
     * last resort; readLong uses this in its error message.
     */
    public final String describe()
    {
        return describe(null,null);
    }

    /**
     * Packed pieces split out of the blobs by the static initializer, indexed in decode by (id ^
     * 31137) & 0xffff.
     */
    private static final String[] encoded;
    /**
     * Decoded strings parallel to encoded; an entry stays null until decode first asks for its
     * index.
     */
    private static final String[] decoded;

    // Builds the table of encoded strings from two packed blobs.
    static {
        // Pieces are read in order: each piece's length is the char right after the previous
        // piece, starting from the initial length below; the first blob is processed with one key,
        // then the second with its own key and initial length, and pieces are stored one after
        // another in strings.
        String[] strings = new String[44];
        int count = 0;
        String blob = "";
        int blobLength = ""
                .length();
        char pieceLength = '\f';
        int position = -1;
        int blobKey = 80;
        boolean lastBlob = false;
        while (true) {
            position++;
            String piece = blob.substring(position, position + pieceLength);
            char[] chars = piece.toCharArray();
            int index = 0;
            do {
                int mix;
                // Each char is XORed with blobKey ^ mix, where mix cycles through seven values by
                // the char's index within its piece modulo 7, not by its offset in the blob.
                switch (index % 7) {
                    case 0:
                        mix = 81;
                        break;
                    case 1:
                        mix = 97;
                        break;
                    case 2:
                        mix = 62;
                        break;
                    case 3:
                        mix = 23;
                        break;
                    case 4:
                        mix = 15;
                        break;
                    case 5:
                        mix = 22;
                        break;
                    default:
                        mix = 53;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (blobKey ^ mix));
                index++;
            } while (index < chars.length);
            // Interned so each piece has one canonical instance.
            strings[count++] = new String(chars).intern();
            position += pieceLength;
            if (position < blobLength) {
                pieceLength = blob.charAt(position);
                continue;
            }
            // When the first blob is exhausted the loop resets once for the second; exhausting the
            // second ends the loop.
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = ""
                    .length();
            pieceLength = '\u0012';
            position = -1;
            blobKey = 113;
            lastBlob = true;
        }
        encoded = strings;
        // Only the table of pieces is built here; decoding with a key is left to decode.
        decoded = new String[44];
    }
    
    /**
     * Maps id to a table index, decodes that piece with a key pair derived from key and the
     * piece's first char, and caches the result by index alone, so each id must always be paired
     * with the same key. Example: id 31137 maps to index 0 and id 31144 to index 9.
     */
    private static String decode(int id, int key) {
        int index = (id ^ 31137) & '\uffff';
        if(decoded[index] == null) {
            char[] chars = encoded[index].toCharArray();
            byte seed;
            // The low byte of the first char picks a base from a fixed table; a low byte of 255
            // falls to the default.
            switch(chars[0] & 255) {
            case 0:
                seed = 126;
                break;
            case 1:
                seed = 37;
                break;
            case 2:
                seed = 16;
                break;
            case 3:
                seed = 95;
                break;
            case 4:
                seed = -94;
                break;
            case 5:
                seed = 83;
                break;
            case 6:
                seed = -95;
                break;
            case 7:
                seed = -96;
                break;
            case 8:
                seed = 25;
                break;
            case 9:
                seed = 117;
                break;
            case 10:
                seed = -80;
                break;
            case 11:
                seed = 20;
                break;
            case 12:
                seed = -73;
                break;
            case 13:
                seed = 108;
                break;
            case 14:
                seed = -102;
                break;
            case 15:
                seed = 121;
                break;
            case 16:
                seed = 64;
                break;
            case 17:
                seed = 70;
                break;
            case 18:
                seed = -16;
                break;
            case 19:
                seed = -83;
                break;
            case 20:
                seed = -29;
                break;
            case 21:
                seed = 97;
                break;
            case 22:
                seed = -54;
                break;
            case 23:
                seed = 7;
                break;
            case 24:
                seed = 6;
                break;
            case 25:
                seed = -1;
                break;
            case 26:
                seed = -52;
                break;
            case 27:
                seed = 62;
                break;
            case 28:
                seed = -86;
                break;
            case 29:
                seed = 78;
                break;
            case 30:
                seed = 52;
                break;
            case 31:
                seed = 26;
                break;
            case 32:
                seed = -58;
                break;
            case 33:
                seed = -100;
                break;
            case 34:
                seed = 102;
                break;
            case 35:
                seed = -62;
                break;
            case 36:
                seed = 21;
                break;
            case 37:
                seed = -128;
                break;
            case 38:
                seed = 115;
                break;
            case 39:
                seed = -82;
                break;
            case 40:
                seed = -72;
                break;
            case 41:
                seed = -113;
                break;
            case 42:
                seed = -89;
                break;
            case 43:
                seed = -107;
                break;
            case 44:
                seed = -15;
                break;
            case 45:
                seed = 58;
                break;
            case 46:
                seed = -124;
                break;
            case 47:
                seed = -68;
                break;
            case 48:
                seed = -8;
                break;
            case 49:
                seed = 125;
                break;
            case 50:
                seed = 92;
                break;
            case 51:
                seed = 59;
                break;
            case 52:
                seed = 48;
                break;
            case 53:
                seed = -43;
                break;
            case 54:
                seed = -65;
                break;
            case 55:
                seed = 12;
                break;
            case 56:
                seed = -59;
                break;
            case 57:
                seed = -74;
                break;
            case 58:
                seed = 82;
                break;
            case 59:
                seed = -44;
                break;
            case 60:
                seed = 10;
                break;
            case 61:
                seed = 19;
                break;
            case 62:
                seed = -79;
                break;
            case 63:
                seed = -14;
                break;
            case 64:
                seed = -92;
                break;
            case 65:
                seed = 77;
                break;
            case 66:
                seed = 11;
                break;
            case 67:
                seed = -76;
                break;
            case 68:
                seed = -47;
                break;
            case 69:
                seed = -110;
                break;
            case 70:
                seed = -2;
                break;
            case 71:
                seed = -28;
                break;
            case 72:
                seed = -26;
                break;
            case 73:
                seed = -116;
                break;
            case 74:
                seed = -121;
                break;
            case 75:
                seed = -122;
                break;
            case 76:
                seed = 46;
                break;
            case 77:
                seed = -84;
                break;
            case 78:
                seed = 86;
                break;
            case 79:
                seed = 50;
                break;
            case 80:
                seed = 76;
                break;
            case 81:
                seed = -69;
                break;
            case 82:
                seed = -31;
                break;
            case 83:
                seed = -112;
                break;
            case 84:
                seed = 15;
                break;
            case 85:
                seed = -106;
                break;
            case 86:
                seed = -13;
                break;
            case 87:
                seed = 13;
                break;
            case 88:
                seed = -78;
                break;
            case 89:
                seed = -70;
                break;
            case 90:
                seed = -50;
                break;
            case 91:
                seed = -118;
                break;
            case 92:
                seed = -104;
                break;
            case 93:
                seed = 14;
                break;
            case 94:
                seed = 34;
                break;
            case 95:
                seed = 33;
                break;
            case 96:
                seed = -48;
                break;
            case 97:
                seed = 49;
                break;
            case 98:
                seed = 18;
                break;
            case 99:
                seed = 84;
                break;
            case 100:
                seed = -66;
                break;
            case 101:
                seed = 53;
                break;
            case 102:
                seed = -34;
                break;
            case 103:
                seed = 44;
                break;
            case 104:
                seed = 57;
                break;
            case 105:
                seed = -55;
                break;
            case 106:
                seed = -19;
                break;
            case 107:
                seed = -42;
                break;
            case 108:
                seed = -114;
                break;
            case 109:
                seed = -64;
                break;
            case 110:
                seed = -30;
                break;
            case 111:
                seed = -127;
                break;
            case 112:
                seed = -119;
                break;
            case 113:
                seed = -56;
                break;
            case 114:
                seed = -37;
                break;
            case 115:
                seed = -109;
                break;
            case 116:
                seed = 93;
                break;
            case 117:
                seed = 27;
                break;
            case 118:
                seed = 5;
                break;
            case 119:
                seed = -99;
                break;
            case 120:
                seed = -7;
                break;
            case 121:
                seed = -23;
                break;
            case 122:
                seed = -25;
                break;
            case 123:
                seed = -5;
                break;
            case 124:
                seed = 124;
                break;
            case 125:
                seed = -81;
                break;
            case 126:
                seed = 73;
                break;
            case 127:
                seed = 9;
                break;
            case 128:
                seed = 43;
                break;
            case 129:
                seed = -49;
                break;
            case 130:
                seed = -17;
                break;
            case 131:
                seed = 47;
                break;
            case 132:
                seed = -120;
                break;
            case 133:
                seed = -11;
                break;
            case 134:
                seed = -32;
                break;
            case 135:
                seed = -38;
                break;
            case 136:
                seed = -41;
                break;
            case 137:
                seed = 17;
                break;
            case 138:
                seed = 38;
                break;
            case 139:
                seed = -33;
                break;
            case 140:
                seed = 63;
                break;
            case 141:
                seed = 30;
                break;
            case 142:
                seed = -87;
                break;
            case 143:
                seed = -51;
                break;
            case 144:
                seed = -115;
                break;
            case 145:
                seed = -9;
                break;
            case 146:
                seed = 45;
                break;
            case 147:
                seed = 1;
                break;
            case 148:
                seed = 123;
                break;
            case 149:
                seed = -77;
                break;
            case 150:
                seed = -93;
                break;
            case 151:
                seed = -63;
                break;
            case 152:
                seed = -22;
                break;
            case 153:
                seed = 85;
                break;
            case 154:
                seed = 29;
                break;
            case 155:
                seed = 100;
                break;
            case 156:
                seed = -40;
                break;
            case 157:
                seed = 114;
                break;
            case 158:
                seed = 113;
                break;
            case 159:
                seed = 0;
                break;
            case 160:
                seed = 116;
                break;
            case 161:
                seed = 66;
                break;
            case 162:
                seed = 40;
                break;
            case 163:
                seed = -97;
                break;
            case 164:
                seed = 32;
                break;
            case 165:
                seed = 118;
                break;
            case 166:
                seed = -111;
                break;
            case 167:
                seed = 60;
                break;
            case 168:
                seed = 55;
                break;
            case 169:
                seed = 106;
                break;
            case 170:
                seed = 36;
                break;
            case 171:
                seed = -3;
                break;
            case 172:
                seed = -21;
                break;
            case 173:
                seed = 35;
                break;
            case 174:
                seed = 24;
                break;
            case 175:
                seed = 67;
                break;
            case 176:
                seed = 111;
                break;
            case 177:
                seed = 105;
                break;
            case 178:
                seed = -105;
                break;
            case 179:
                seed = -117;
                break;
            case 180:
                seed = 88;
                break;
            case 181:
                seed = 119;
                break;
            case 182:
                seed = -108;
                break;
            case 183:
                seed = 91;
                break;
            case 184:
                seed = 69;
                break;
            case 185:
                seed = 23;
                break;
            case 186:
                seed = -103;
                break;
            case 187:
                seed = 56;
                break;
            case 188:
                seed = -27;
                break;
            case 189:
                seed = 109;
                break;
            case 190:
                seed = 110;
                break;
            case 191:
                seed = -39;
                break;
            case 192:
                seed = 89;
                break;
            case 193:
                seed = -126;
                break;
            case 194:
                seed = 8;
                break;
            case 195:
                seed = 42;
                break;
            case 196:
                seed = 112;
                break;
            case 197:
                seed = -75;
                break;
            case 198:
                seed = -60;
                break;
            case 199:
                seed = 79;
                break;
            case 200:
                seed = 104;
                break;
            case 201:
                seed = -12;
                break;
            case 202:
                seed = 101;
                break;
            case 203:
                seed = 107;
                break;
            case 204:
                seed = -61;
                break;
            case 205:
                seed = 74;
                break;
            case 206:
                seed = 39;
                break;
            case 207:
                seed = -71;
                break;
            case 208:
                seed = -67;
                break;
            case 209:
                seed = -6;
                break;
            case 210:
                seed = 31;
                break;
            case 211:
                seed = -53;
                break;
            case 212:
                seed = 4;
                break;
            case 213:
                seed = 122;
                break;
            case 214:
                seed = -46;
                break;
            case 215:
                seed = -98;
                break;
            case 216:
                seed = 72;
                break;
            case 217:
                seed = 120;
                break;
            case 218:
                seed = -20;
                break;
            case 219:
                seed = 98;
                break;
            case 220:
                seed = 65;
                break;
            case 221:
                seed = -36;
                break;
            case 222:
                seed = 68;
                break;
            case 223:
                seed = -10;
                break;
            case 224:
                seed = 99;
                break;
            case 225:
                seed = -24;
                break;
            case 226:
                seed = -57;
                break;
            case 227:
                seed = 71;
                break;
            case 228:
                seed = 61;
                break;
            case 229:
                seed = 28;
                break;
            case 230:
                seed = -35;
                break;
            case 231:
                seed = -45;
                break;
            case 232:
                seed = -18;
                break;
            case 233:
                seed = 103;
                break;
            case 234:
                seed = 3;
                break;
            case 235:
                seed = 51;
                break;
            case 236:
                seed = 75;
                break;
            case 237:
                seed = 2;
                break;
            case 238:
                seed = -91;
                break;
            case 239:
                seed = 41;
                break;
            case 240:
                seed = 54;
                break;
            case 241:
                seed = -125;
                break;
            case 242:
                seed = 96;
                break;
            case 243:
                seed = -85;
                break;
            case 244:
                seed = 127;
                break;
            case 245:
                seed = 22;
                break;
            case 246:
                seed = 87;
                break;
            case 247:
                seed = -88;
                break;
            case 248:
                seed = -123;
                break;
            case 249:
                seed = -101;
                break;
            case 250:
                seed = -4;
                break;
            case 251:
                seed = 81;
                break;
            case 252:
                seed = 94;
                break;
            case 253:
                seed = 90;
                break;
            case 254:
                seed = -90;
                break;
            default:
                seed = 80;
            }
            // The key's low byte minus base gives the even-position key, and its second byte minus
            // base the odd one, each wrapped into 0..255; only the low 16 bits of key are used, so
            // negative keys work too. Example: low byte 10 with base 20 gives 256 - 10 = 246.
            int base = seed & 255;
            int evenKey = (key & 255) - base;
            if(evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & '\uffff') >>> 8) - base;
            if(oddKey < 0) {
                oddKey += 256;
            }
            // Each key evolves per position: rotated right by 3 within eight bits, XORed with the
            // char just decoded, and masked, so each result depends on every earlier char of the
            // same parity. The first char, which chose the base, is decoded as part of the string
            // too.
            for(int position = 0; position < chars.length; ++position) {
                if(position % 2 == 0) {
                    chars[position] = (char)(chars[position] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 255;
                } else {
                    chars[position] = (char)(chars[position] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 255;
                }
            }
            // Interned and stored so later calls for the same index return it without decoding.
            decoded[index] = (new String(chars)).intern();
        }
        return decoded[index];
    }
}
