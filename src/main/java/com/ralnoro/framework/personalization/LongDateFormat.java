package com.ralnoro.framework.personalization;

import com.ralnoro.framework.commons.AbstractEnum;

/**
 * The user's preferred format for long dates. The key of each value names the
 * {@link java.text.DateFormat} style it stands for ("short", "medium", "long",
 * "full"); the pattern itself comes from the user's locale.
 */
public final class LongDateFormat extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    /** The locale's short style. */
    public static final LongDateFormat SHORT = new LongDateFormat("short");

    /** The locale's medium style. */
    public static final LongDateFormat MEDIUM = new LongDateFormat("medium");

    /** The locale's long style. */
    public static final LongDateFormat LONG = new LongDateFormat("long");

    /** The locale's full style. */
    public static final LongDateFormat FULL = new LongDateFormat("full");

    /** Every value. */
    public static final LongDateFormat[] OPTIONS = { SHORT, MEDIUM, LONG, FULL };

    /** The value used when the preference is missing or unknown. */
    public static final LongDateFormat DEFAULT = LONG;

    /**
     * Unlike ShortDateFormat and TimeDateFormat, no DateFormat style is kept here; the key alone
     * names the style.
     */
    private LongDateFormat(final String key) {
        super(key);
    }

    /**
     * Returns the value whose key matches <code>value</code> (ignoring case
     * and surrounding blanks).
     * @param value the preference value
     * @return the matching value; {@link #DEFAULT} when <code>value</code> is
     * <code>null</code> or unknown
     */
    public static LongDateFormat getInstance(final String value) {
        // The cast holds because find only returns an element of OPTIONS or DEFAULT, all
        // LongDateFormat values.
        return (LongDateFormat) DateStyles.find(value, OPTIONS, DEFAULT);
    }
}
