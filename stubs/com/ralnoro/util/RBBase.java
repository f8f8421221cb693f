/*
 * Stand-in for the outside utility library's RBBase: the base of the static
 * resource bundle facades.
 */
package com.ralnoro.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Looks strings up in one resource bundle. The bundle name is relative to the package of the
 * subclass: a subclass in com.example.i18n built with "AppResources" reads
 * com/example/i18n/AppResources*.properties. A key (or bundle) that cannot be found gives the
 * key itself, so callers always get text to show or format.
 */
public abstract class RBBase {

    private static final Logger LOGGER = LogManager.getLogger(RBBase.class);

    private final String baseName;

    protected RBBase(final String bundleName) {
        this.baseName = getClass().getPackageName() + "." + bundleName;
    }

    /**
     * @return the text of the key in the default locale, or the key when it is missing
     */
    protected String _getStringResource(final String key) {
        return _getStringResource(key, Locale.getDefault());
    }

    /**
     * @param locale the locale (null means the default locale)
     * @return the text of the key in the locale, or the key when it is missing
     */
    protected String _getStringResource(final String key, final Locale locale) {
        try {
            return getBundle(null == locale ? Locale.getDefault() : locale).getString(key);
        } catch (MissingResourceException e) {
            LOGGER.warn("No resource " + key + " in " + this.baseName);
            return key;
        }
    }

    /**
     * @return the bundle for the default locale
     * @throws MissingResourceException when there is no such bundle
     */
    protected ResourceBundle _getResources() {
        return getBundle(Locale.getDefault());
    }

    private ResourceBundle getBundle(final Locale locale) {
        return ResourceBundle.getBundle(this.baseName, locale, getClass().getClassLoader());
    }
}
