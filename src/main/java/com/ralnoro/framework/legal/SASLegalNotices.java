package com.ralnoro.framework.legal;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.text.StringEscapeUtils;

/**
 * The framework's legal texts: the copyright statement and the acknowledgements of
 * third-party software. The texts come from the properties bundle of the same name beside
 * this class.
 */
public final class SASLegalNotices {

    /** The bundle that holds the texts. */
    private static final String BUNDLE = "com.ralnoro.framework.legal.SASLegalNotices";

    /** The copyright statement for a range of years: {0} the first, {1} the last. */
    private static final String COPYRIGHT_RANGE = "SASLegalNotices.Copyright.range.txt";

    /** The copyright statement for a single year, {0}. */
    private static final String COPYRIGHT_YEAR = "SASLegalNotices.Copyright.year.txt";

    private SASLegalNotices() {
        // utility class
    }

    /**
     * Returns an acknowledgement text.
     * @param key the text's key in the bundle
     * @param locale the locale of the text; <code>null</code> for the JVM default
     * @param html <code>true</code> to get the text as HTML (escaped, line breaks as
     * <code>&lt;br/&gt;</code>), <code>false</code> for plain text
     * @return the text
     * @throws java.util.MissingResourceException when the bundle has no text for the key
     */
    public static String getAcknowledgement(final String key, final Locale locale, final boolean html) {
        return format(getBundle(locale).getString(key), html);
    }

    /**
     * Returns the copyright statement for the years <code>fromYear</code> to
     * <code>toYear</code>, for example "Copyright (c) 2011-2026. All rights reserved.".
     * @param fromYear the first year
     * @param toYear the last year; <code>null</code>, empty or equal to
     * <code>fromYear</code> names the first year only
     * @param locale the locale of the text; <code>null</code> for the JVM default
     * @param html <code>true</code> to get the text as HTML, <code>false</code> for plain text
     * @return the statement
     */
    public static String getLegalStatement(final String fromYear, final String toYear,
            final Locale locale, final boolean html) {
        ResourceBundle bundle = getBundle(locale);
        String text;
        // Only toYear is trimmed: "2011" and " 2011 " name the same single year, while fromYear is
        // compared and shown as given.
        if (null == toYear || toYear.trim().isEmpty() || toYear.trim().equals(fromYear)) {
            // The years are passed as Strings, so MessageFormat shows them as written; an Integer
            // 2011 would be grouped by the locale, as in "2,011". A literal apostrophe in the
            // bundle text must be doubled, since MessageFormat reads a single one as a quote.
            text = MessageFormat.format(bundle.getString(COPYRIGHT_YEAR), fromYear);
        } else {
            text = MessageFormat.format(bundle.getString(COPYRIGHT_RANGE), fromYear, toYear.trim());
        }
        return format(text, html);
    }

    /**
     * Loads the bundle from its properties files only: a class bundle of that name would be
     * this class, which is no ResourceBundle.
     */
    private static ResourceBundle getBundle(final Locale locale) {
        // This class's own class loader is used, so the properties beside the class are found
        // whatever the thread's context loader is.
        return ResourceBundle.getBundle(BUNDLE, null == locale ? Locale.getDefault() : locale,
                SASLegalNotices.class.getClassLoader(),
                ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES));
    }

    private static String format(final String text, final boolean html) {
        if (!html) {
            return text;
        }
        // Escaping comes first, so the inserted <br/> tags are not escaped themselves. "\r\n" is
        // replaced before "\n"; the other order would leave "\r<br/>". A lone "\r" is kept.
        return StringEscapeUtils.escapeHtml4(text).replace("\r\n", "<br/>").replace("\n", "<br/>");
    }
}
