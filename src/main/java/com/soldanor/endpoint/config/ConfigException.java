/*
 * Signals a configuration error, handing the message unchanged to BaseException.
 */
package com.soldanor.endpoint.config;

import com.soldanor.init.BaseException;

public class ConfigException extends BaseException {

    public ConfigException(String msg) {
        super(msg);
    }

}
