package com.ralnoro.framework.personalization;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats values the way the user's format preferences ask for.
 */
public final class PreferredFormat {

    private PreferredFormat() {
        // utility class
    }

    /**
     * Formats a date with its time of day in the user's preferred style.
     * @param format the user's preferred style; <code>null</code> for the default style
     * @param date the date to format
     * @param locale the user's locale; <code>null</code> for the default locale
     * @return the formatted date, or an empty string when <code>date</code> is <code>null</code>
     */
    public static String getTimeDate(final TimeDateFormat format, final Date date, final Locale locale) {
        // A missing date shows as empty text rather than failing.
        if (null == date) {
            return "";
        }
        final TimeDateFormat f = (null == format) ? TimeDateFormat.DEFAULT : format;
        final Locale l = (null == locale) ? Locale.getDefault() : locale;
        // A new SimpleDateFormat on each call, as one instance must not be shared between threads.
        // No time zone is set, so the JVM default zone applies.
        return new SimpleDateFormat(f.getPattern(l), l).format(date);
    }
}
