/*
 * Static parser that turns HTTP date headers into epoch milliseconds.
 */
package com.drateno.http2.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtils {
    private DateUtils() {
    }

    /** Parses an HTTP date such as "Sun, 06 Nov 1994 08:49:37 GMT". */
    public static long parseToMillis(String httpDate) throws ParseException {
        // A new formatter per call avoids sharing a SimpleDateFormat across threads, and Locale.US
        // keeps English day and month names parseable under any device locale.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.parse(httpDate).getTime();
    }
}
