/*
 * Part of the stand-in for the outside HTML component library: what its
 * components share when they write HTML.
 */
package com.ralnoro.servlet.tbeans;

import com.ralnoro.servlet.util.ComponentPropertyManager;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Escaping, the theme's image location and once-per-request scripts of the components.
 */
public final class Html {

    private Html() {
        // utility class
    }

    /**
     * Escapes text for HTML content or a double-quoted attribute value.
     * @param text the text
     * @return the escaped text; "" for <code>null</code>
     */
    public static String escape(final String text) {
        return null == text ? "" : StringEscapeUtils.escapeHtml4(text);
    }

    /**
     * @param request the request, or <code>null</code>
     * @return the theme's image location of the request (ending in "/"), or
     * <code>null</code> when there is no request or no location was set
     */
    public static String imageLocation(final HttpServletRequest request) {
        return null == request ? null : ComponentPropertyManager.getInstance(request).getImageLocation();
    }

    /**
     * Tells whether a component's script still has to be written: true the first time
     * <code>key</code> is asked for in the request, and always without a request.
     * @param request the request, or <code>null</code>
     * @param key the name of the script
     * @return <code>true</code> when the script is to be written now
     */
    public static boolean firstInRequest(final HttpServletRequest request, final String key) {
        if (null == request) {
            return true;
        }
        if (null != request.getAttribute(key)) {
            return false;
        }
        request.setAttribute(key, Boolean.TRUE);
        return true;
    }
}
