package com.soldanor.transport;

import com.soldanor.buffer.CodecTables;

/**
 * The field values that stand for no change, a null value and an empty value; they are told apart by identity.
 */
public class Markers {

    public static final CodecTables UNCHANGED = new Marker();
    public static final CodecTables NULL_VALUE = new Marker();
    public static final CodecTables EMPTY_VALUE = new Marker();

    /** A marker value, which has no bytes of its own. */
    private static final class Marker extends CodecTables {

        private static final byte[] NONE = new byte[0];

        @Override
        public String toText() {
            return "";
        }

        @Override
        public boolean isEmpty() {
            return true;
        }

        @Override
        public byte[] encodedBytes() {
            return NONE;
        }

        @Override
        public byte[] emptyBytes() {
            return NONE;
        }

        @Override
        public byte[] rawBytes() {
            return NONE;
        }
    }
}
