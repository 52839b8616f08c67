/*
 * Passes the log messages of the proxy-vole library to the server's Logger: each message is filled
 * with its parameters, then its level picks the logger method.
 */
package com.soldanor.proxy;

import com.github.markusbernhardt.proxy.util.Logger.LogBackEnd;
import com.github.markusbernhardt.proxy.util.Logger.LogLevel;
import com.soldanor.init.Logger;

import java.text.MessageFormat;

/**
 * Writes the messages of the proxy-vole library to the server's proxy log.
 */
class ProxyLog implements LogBackEnd
{
    private final Logger log;

    ProxyLog(Logger log)
    {
        this.log = log;
    }

    @Override
    public void log(Class<?> source, LogLevel level, String message, Object... params)
    {
        // A quote character in the message starts quoted text for MessageFormat, so it is not
        // printed as written.
        String text = MessageFormat.format(message, params);
        // The level's ordinal goes through a lookup table, and any result other than 1 to 4 is
        // logged at debug.
        switch (LogLevelOrdinals.ordinals[level.ordinal()]) {
        case 1:
            log.error(text);
            break;
        case 2:
            log.warn(text);
            break;
        case 3:
            log.info(text);
            break;
        case 4:
            log.trace(text);
            break;
        default:
            log.debug(text);
        }
    }
}
