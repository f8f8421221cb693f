package com.ralnoro.framework.commons.resolvers;

import java.util.Locale;

/**
 * Finds the locale of the current user.
 */
public interface LocaleResolverInterface {

    /**
     * @return the current user's locale
     */
    Locale getUserLocale();
}
