package com.ralnoro.framework.commons.holders;

import java.util.Locale;

/**
 * Holds the locale of the work the current thread does, for example the user's locale
 * during one request.
 */
public final class LocaleHolder {

    /**
     * Each thread sees only its own locale. A pooled thread keeps it until set(null), so clear it
     * when the work ends.
     */
    private static final ThreadLocal<Locale> LOCALE = new ThreadLocal<Locale>();

    private LocaleHolder() {
        // utility class
    }

    /**
     * @return the current thread's locale, or <code>null</code> when none is set
     */
    public static Locale get() {
        return LOCALE.get();
    }

    /**
     * Sets the current thread's locale; <code>null</code> clears it.
     * @param locale the locale
     */
    public static void set(final Locale locale) {
        if (null == locale) {
            LOCALE.remove();
        } else {
            LOCALE.set(locale);
        }
    }
}
