package com.soldanor.text;

/**
 * A piece of text that lies in one array of characters.
 */
public interface TextSegment extends TextBuffer {
}
