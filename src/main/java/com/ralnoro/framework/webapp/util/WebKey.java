package com.ralnoro.framework.webapp.util;

/**
 * Turns display names into keys, for example logger names.
 */
public final class WebKey {

    private WebKey() {
        // utility class
    }

    /**
     * Removes every blank (white space character) from <code>value</code>, so that
     * "My Web App" becomes "MyWebApp".
     * @param value the text to deblank
     * @return the text without blanks, or <code>null</code> when <code>value</code> is null
     */
    public static String deblank(final String value) {
        if (null == value) {
            return null;
        }
        // The builder is sized for the input, since the result is never longer. An empty input
        // gives an empty string.
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // isWhitespace misses the no-break space (U+00A0), which isSpaceChar catches, so a
            // no-break space is removed as well.
            if (!Character.isWhitespace(c) && !Character.isSpaceChar(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
