/*
 * Specializes ValueSetting for string values. It reads one token from a text line, decodes text
 * through StringCodec, and offers a lookup that falls back to a given default.
 */
package com.soldanor.protocol;

import com.soldanor.init.EncodingException;
import com.soldanor.init.FormatException;
import com.soldanor.init.StringCodec;
import com.soldanor.util.ParseError;
import com.soldanor.util.TextLine;
import com.soldanor.init.Logger;
import com.soldanor.net.server.Notifier;
import com.soldanor.session.control.StateQuery;

public class StringSetting extends ValueSetting<String> {

    public StringSetting(String name, String literal, boolean async, String summary)
        throws SetupException
    {
        super(name, literal, async, summary);
    }

    @Override
    protected String readValue(TextLine line)
        throws ParseError
    {
        // Passes 100 as readToken's argument, and a ParseError from reading propagates to the
        // caller.
        return line.readToken(100);
    }

    @Override
    protected String decode(String text)
        throws FormatException, EncodingException {
        // Format and encoding failures from StringCodec propagate unchanged.
        return StringCodec.decode(text);
    }

    public String resolveOrDefault(String defaultValue, DataProvider dataProvider, Notifier notifier, ProviderRegistry registry, StateQuery state, Logger log) {
        // evaluate is called with false as its first argument. A null result is replaced by
        // defaultValue, so this method returns null only when defaultValue is null.
        String value = evaluate(false, dataProvider, notifier, registry, state, log);
        if(value == null) {
            value = defaultValue;
        }
        return value;
    }
}
