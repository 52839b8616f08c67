package com.soldanor.protocol.http;

import com.soldanor.util.LookupFunction;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads an HTTP date of an exchange's request; a date that cannot be read is logged and taken as missing.
 */
class DateParser implements LookupFunction<Date> {

    private static final String[] FORMATS = {
        "EEE, dd MMM yyyy HH:mm:ss zzz", "EEEE, dd-MMM-yy HH:mm:ss zzz", "EEE MMM d HH:mm:ss yyyy"
    };

    private final Exchange exchange;

    DateParser(Exchange exchange) {
        this.exchange = exchange;
    }

    @Override
    public Date lookup(String text) {
        for (String pattern : FORMATS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                return format.parse(text.trim());
            } catch (ParseException e) {
                // try the next format
            }
        }
        exchange.log.warn("Unreadable date: " + text);
        return null;
    }
}
