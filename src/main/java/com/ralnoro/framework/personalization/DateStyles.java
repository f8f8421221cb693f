package com.ralnoro.framework.personalization;

import com.ralnoro.framework.commons.AbstractEnum;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * What the date and time format preferences share: finding a value by its
 * preference text, and the pattern of a locale's format.
 */
final class DateStyles {

    private DateStyles() {
        // utility class
    }

    /**
     * Returns the option whose key matches <code>value</code>, ignoring case
     * and surrounding blanks.
     * @param value the preference value
     * @param options the values to choose from
     * @param fallback the value for a <code>null</code> or unknown preference
     * @return the matching option, or <code>fallback</code>
     */
    static AbstractEnum find(final String value, final AbstractEnum[] options, final AbstractEnum fallback) {
        if (null == value) {
            return fallback;
        }
        // Lower-cased with Locale.ROOT: under a Turkish default locale "MEDIUM" would become
        // "medıum" and match nothing. Only options with lower-case keys can ever match.
        AbstractEnum found = AbstractEnum.getInstance(value.trim().toLowerCase(Locale.ROOT), options);
        return (null == found) ? fallback : found;
    }

    /**
     * @param format a locale's date or date-time format
     * @return its {@link SimpleDateFormat} pattern
     */
    static String toPattern(final DateFormat format) {
        // The DateFormat factories usually give a SimpleDateFormat, but do not promise one; any
        // other kind has no pattern to give.
        if (format instanceof SimpleDateFormat) {
            return ((SimpleDateFormat) format).toPattern();
        }
        throw new IllegalStateException("The locale's date format has no pattern: " + format);
    }
}
