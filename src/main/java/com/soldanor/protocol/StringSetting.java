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

    public StringSetting(String name, String literal, boolean async, String summarizable)
        throws SetupException
    {
        super(name, literal, async, summarizable);
    }

    @Override
    protected String readValue(TextLine valueline)
        throws ParseError
    {
        return valueline.readToken(100);
    }

    @Override
    protected String decode(String field1)
        throws FormatException, EncodingException {
        return StringCodec.decode(field1);
    }

    public String resolveOrDefault(String defaultvalue, DataProvider dataprovider, Notifier notifier, ProviderRegistry dataeventsource, StateQuery trafficcontrol, Logger log) {
        String as = evaluate(false, dataprovider, notifier, dataeventsource, trafficcontrol, log);
        if(as == null) {
            as = defaultvalue;
        }
        return as;
    }
}
