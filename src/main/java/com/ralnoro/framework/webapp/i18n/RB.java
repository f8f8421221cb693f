/*
 * Exposes static lookup and formatting of text from the resource bundle named AppResources through
 * one shared RB instance created when the class loads. Every lookup delegates to the inherited
 * _getStringResource, with or without an explicit Locale. Every formatString overload ends in
 * MessageFormat.format applied to the looked-up pattern, and the fixed-arity overloads only pack
 * their arguments into an array for the array-taking version with the same locale choice.
 */
package com.ralnoro.framework.webapp.i18n;

import com.ralnoro.util.RBBase;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase
{
    /**
     * Single shared instance that every static method reads through, so all callers see the same
     * bundle base name.
     */
    private static RB rb = new RB("AppResources");

    protected RB(final String res)
    {
        super(res);
    }

    public static String getStringResource(final String classKey, final String subKey)
    {
        // The two parts are joined with no separator, so ("Login.", "title") looks up
        // "Login.title"; any separator must be part of one of the keys.
        return rb._getStringResource(classKey + subKey);
    }

    public static String getStringResource(final String classKey, final String subKey, final Locale locale)
    {
        return rb._getStringResource(classKey + subKey, locale);
    }

    public static String getStringResource(final String key)
    {
        return rb._getStringResource(key);
    }

    /**
     * getString and get perform the same lookup as getStringResource(key) under shorter names,
     * here and in their Locale variants below.
     */
    public static String getString(final String key)
    {
        return rb._getStringResource(key);
    }

    public static String get(final String key)
    {
        return rb._getStringResource(key);
    }

    public static String getStringResource(final String key, final Locale locale)
    {
        return rb._getStringResource(key, locale);
    }

    public static String getString(final String key, final Locale locale)
    {
        return rb._getStringResource(key, locale);
    }

    public static String get(final String key, final Locale locale)
    {
        return rb._getStringResource(key, locale);
    }

    public static String formatString(final String key, final Locale locale, final Object[] args)
    {
        // The looked-up text is used as a MessageFormat pattern, e.g. "{0} of {1} done" with args
        // {3, 5} gives "3 of 5 done"; a placeholder with no matching argument stays as written.
        return MessageFormat.format(rb._getStringResource(key, locale), args);
    }

    public static String formatString(final String key, final Locale locale, final Object arg0)
    {
        // Wraps the single argument in a one-element array; the two- to five-argument overloads
        // below do the same with their arguments in order.
        return formatString(key, locale, new Object[] { arg0 });
    }

    public static String formatString(final String key, final Locale locale, final Object arg0, final Object arg1)
    {
        return formatString(key, locale, new Object[] { arg0, arg1 });
    }

    public static String formatString(final String key, final Locale locale, final Object arg0, final Object arg1, final Object arg2)
    {
        return formatString(key, locale, new Object[] { arg0, arg1, arg2 });
    }

    public static String formatString(final String key, final Locale locale, final Object arg0, final Object arg1, final Object arg2, final Object arg3)
    {
        return formatString(key, locale, new Object[] { arg0, arg1, arg2, arg3 });
    }

    public static String formatString(final String key, final Locale locale, final Object arg0, final Object arg1, final Object arg2, final Object arg3, final Object arg4)
    {
        return formatString(key, locale, new Object[] { arg0, arg1, arg2, arg3, arg4 });
    }

    public static String formatString(final String key, final Object[] args)
    {
        // Same formatting as the Locale version, but the pattern comes from the lookup without an
        // explicit locale.
        return MessageFormat.format(rb._getStringResource(key), args);
    }

    public static String formatString(final String key, final Object arg0)
    {
        return formatString(key, new Object[] { arg0 });
    }

    public static String formatString(final String key, final Object arg0, final Object arg1)
    {
        return formatString(key, new Object[] { arg0, arg1 });
    }

    public static String formatString(final String key, final Object arg0, final Object arg1, final Object arg2)
    {
        return formatString(key, new Object[] { arg0, arg1, arg2 });
    }

    public static String formatString(final String key, final Object arg0, final Object arg1, final Object arg2, final Object arg3)
    {
        return formatString(key, new Object[] { arg0, arg1, arg2, arg3 });
    }

    public static String formatString(final String key, final Object arg0, final Object arg1, final Object arg2, final Object arg3, final Object arg4)
    {
        return formatString(key, new Object[] { arg0, arg1, arg2, arg3, arg4 });
    }

    public static ResourceBundle getResources()
    {
        // Hands back the underlying ResourceBundle from the shared instance for callers that need
        // direct key access.
        return rb._getResources();
    }
}
