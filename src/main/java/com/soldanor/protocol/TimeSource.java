package com.soldanor.protocol;

import java.util.Date;

/**
 * The time the server started, which its static pages are dated with.
 */
public class TimeSource {

    public static final Date startDate = new Date();
}
