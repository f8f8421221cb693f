/*
 * Stand-in for the outside utility library's Strings: text escaping, handed on
 * to Apache Commons Text.
 */
package com.ralnoro.util;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Escaping of text for XML/HTML and for JavaScript string literals.
 */
public final class Strings {

    private Strings() {
    }

    /**
     * @return the text with the XML special characters (&amp; &lt; &gt; " ') written as
     *         entities; null stays null
     */
    public static String quoteForXML(final String text) {
        return StringEscapeUtils.escapeXml10(text);
    }

    /**
     * @return the text escaped for use inside a JavaScript string literal (quotes, backslash,
     *         '/' and control characters); null stays null
     */
    public static String escapeForJavaScript(final String text) {
        return StringEscapeUtils.escapeEcmaScript(text);
    }

    /**
     * @param inAttribute true when the JavaScript string sits inside an HTML attribute value
     *        (an event handler such as onmouseover="window.status='...'"): the JavaScript-escaped
     *        text is then also XML-escaped
     * @return the escaped text; null stays null
     */
    public static String escapeForJavaScript(final String text, final boolean inAttribute) {
        final String escaped = escapeForJavaScript(text);
        return inAttribute ? quoteForXML(escaped) : escaped;
    }
}
