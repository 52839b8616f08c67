package com.soldanor.protocol;

import com.soldanor.init.Logger;
import com.soldanor.util.TextLine;

import java.util.Map;

/**
 * The parameters of a request, those for the server and those passed on to the adapters, with the
 * log the request is traced on.
 */
public class Message {

    private final Map<String, TextLine> parameters;
    private final Map<String, TextLine> adapterParameters;
    private final boolean enabled;
    private final Logger log;

    public Message(Map<String, TextLine> parameters, Map<String, TextLine> adapterParameters, boolean enabled, Logger log) {
        this.parameters = parameters;
        this.adapterParameters = adapterParameters;
        this.enabled = enabled;
        this.log = log;
    }

    /** Whether the request may use the options that are off by default. */
    public boolean isEnabled() {
        return enabled;
    }

    /** The parameter, or null when the request has none of that name. */
    public TextLine getParameter(String name) {
        return parameters.get(name);
    }

    public TextLine getAdapterParameter(String name) {
        return adapterParameters.get(name);
    }

    /** The log of the request. */
    public Logger getLog() {
        return log;
    }
}
