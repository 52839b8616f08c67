/*
 * Resolves text to a java.net.URL, letting the constructor's MalformedURLException propagate for
 * unparsable input.
 */
package com.soldanor.endpoint.config;

import com.soldanor.util.Resolver;

import java.net.MalformedURLException;
import java.net.URL;

final class UrlParser implements Resolver<URL,MalformedURLException> {

    @Override
    public URL resolve(String url) throws MalformedURLException {
        return new URL(url);
    }

}
