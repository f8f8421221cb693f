package com.ralnoro.framework.personalization;

import com.ralnoro.framework.commons.AbstractEnum;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The user's preferred format for a date with its time of day. The key of each value names the
 * {@link java.text.DateFormat} style it stands for ("short", "medium", "long",
 * "full"); the pattern itself comes from the user's locale.
 */
public final class TimeDateFormat extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    /** The locale's short style. */
    public static final TimeDateFormat SHORT = new TimeDateFormat("short", DateFormat.SHORT);

    /** The locale's medium style. */
    public static final TimeDateFormat MEDIUM = new TimeDateFormat("medium", DateFormat.MEDIUM);

    /** The locale's long style. */
    public static final TimeDateFormat LONG = new TimeDateFormat("long", DateFormat.LONG);

    /** The locale's full style. */
    public static final TimeDateFormat FULL = new TimeDateFormat("full", DateFormat.FULL);

    /** Every value. */
    public static final TimeDateFormat[] OPTIONS = { SHORT, MEDIUM, LONG, FULL };

    /** The value used when the preference is missing or unknown. */
    public static final TimeDateFormat DEFAULT = MEDIUM;

    /**
     * One of the DateFormat style constants; getPattern uses it for both the date and the time
     * part.
     */
    private final int style;

    /**
     * The key is the preference text getInstance matches; the style is the DateFormat constant
     * that gives the pattern.
     */
    private TimeDateFormat(final String key, final int style) {
        super(key);
        this.style = style;
    }

    /**
     * Returns the value whose key matches <code>value</code> (ignoring case
     * and surrounding blanks).
     * @param value the preference value
     * @return the matching value; {@link #DEFAULT} when <code>value</code> is
     * <code>null</code> or unknown
     */
    public static TimeDateFormat getInstance(final String value) {
        // The cast holds because find only returns an element of OPTIONS or DEFAULT, all
        // TimeDateFormat values.
        return (TimeDateFormat) DateStyles.find(value, OPTIONS, DEFAULT);
    }

    /**
     * Returns the {@link SimpleDateFormat} pattern of this style of date and
     * time (both in the same style) in the given locale.
     * @param locale the user's locale; <code>null</code> for the default locale
     * @return the pattern, for example <code>MMM d, y, h:mm:ss a</code>
     */
    public String getPattern(final Locale locale) {
        final Locale l = (null == locale) ? Locale.getDefault() : locale;
        // Date and time share one style, so MEDIUM means a medium date with a medium time; the
        // pattern follows the locale.
        return DateStyles.toPattern(DateFormat.getDateTimeInstance(style, style, l));
    }
}
