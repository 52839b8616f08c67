package com.soldanor.http.body;

import com.soldanor.util.Lookup;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;

/**
 * Finds a charset by name; null when the name is not known here.
 */
public class CharsetFactory implements Lookup<Charset> {

    @Override
    public Charset lookup(String name) {
        try {
            return Charset.isSupported(name) ? Charset.forName(name) : null;
        } catch (IllegalCharsetNameException e) {
            return null;
        }
    }
}
