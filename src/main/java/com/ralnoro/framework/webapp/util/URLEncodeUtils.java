package com.ralnoro.framework.webapp.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Encodes values for use in URL query strings.
 */
public final class URLEncodeUtils {

    private URLEncodeUtils() {
        // utility class
    }

    /**
     * Encodes <code>value</code> as UTF-8 in the
     * <code>application/x-www-form-urlencoded</code> form, so "a b&amp;c" becomes "a+b%26c".
     * @param value the value to encode
     * @return the encoded value; an empty string when <code>value</code> is null
     */
    public static String encodeURL(final String value) {
        if (null == value) {
            // An empty string rather than "null", so callers can append the result directly.
            return "";
        }
        // Spaces become "+", not "%20", so the result suits query strings, not path segments. The
        // Charset overload throws no checked exception.
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
