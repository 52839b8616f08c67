/*
 * Adapts a ConfigReader to LookupFunction by answering each key with the reader's getBoolean
 * result for that key.
 */
package com.soldanor.protocol;

import com.soldanor.util.LookupFunction;

class BooleanLookupAdapter implements LookupFunction<Boolean> {
	final ConfigReader      source;

	BooleanLookupAdapter(final ConfigReader source) {
		this.source = source;
	}
	
	@Override
	public Boolean lookup(final String key) {return source.getBoolean(key);}
	
}
