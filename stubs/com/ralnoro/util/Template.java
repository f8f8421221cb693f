/*
 * Stand-in for the outside utility library's Template: fills a text template
 * from a com.ralnoro.collection.Dictionary.
 */
package com.ralnoro.util;

import com.ralnoro.collection.Dictionary;

import java.io.Serializable;
import java.util.function.Function;

/**
 * A text template filled from a Dictionary. The syntax:
 * <ul>
 * <li><code>%NAME</code> is replaced by the value of NAME, or by nothing when NAME is unset.
 * A name is the longest run of letters, digits and underscores after the '%'.</li>
 * <li><code>%NAME(a,b)</code> gives <code>a</code> when NAME is set and not empty, else
 * <code>b</code>; the chosen branch is itself filled, so it may hold % references. The
 * parentheses must balance and hold a comma outside any nested parentheses; without such a
 * comma the parenthesis is plain text after the value (so <code>%NAME()</code> is the value
 * followed by "()").</li>
 * <li>A '%' not followed by a name character is kept as it is. Substituted values are not
 * scanned again.</li>
 * </ul>
 */
public class Template implements Serializable {

    private static final long serialVersionUID = 1L;

    private Dictionary dictionary;

    private String template;

    public Template() {
        this(null);
    }

    public Template(final Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    /**
     * Sets the template text.
     */
    public void setTemplate(final String text) {
        this.template = text;
    }

    /**
     * @return the template filled from the dictionary as it is now; empty when no template
     *         text was set
     */
    public String getText() {
        final Dictionary values = this.dictionary;
        return substitute(this.template, name -> null == values ? null : values.get(name));
    }

    /**
     * Fills a template.
     *
     * @param text the template text (null gives "")
     * @param values gives the value of a name, or null when the name is unset
     * @return the filled text
     */
    static String substitute(final String text, final Function<String, String> values) {
        if (null == text) {
            return "";
        }
        final int length = text.length();
        final StringBuilder out = new StringBuilder(length + 64);
        int i = 0;
        while (i < length) {
            final char c = text.charAt(i);
            if ('%' != c || i + 1 >= length || !isNameChar(text.charAt(i + 1))) {
                out.append(c);
                i++;
                continue;
            }
            int end = i + 1;
            while (end < length && isNameChar(text.charAt(end))) {
                end++;
            }
            final String value = values.apply(text.substring(i + 1, end));
            if (end < length && '(' == text.charAt(end)) {
                final int close = findClose(text, end);
                final int comma = close < 0 ? -1 : findComma(text, end + 1, close);
                if (comma >= 0) {
                    final boolean set = null != value && !value.isEmpty();
                    final String branch = set ? text.substring(end + 1, comma) : text.substring(comma + 1, close);
                    out.append(substitute(branch, values));
                    i = close + 1;
                    continue;
                }
            }
            if (null != value) {
                out.append(value);
            }
            i = end;
        }
        return out.toString();
    }

    private static boolean isNameChar(final char c) {
        return Character.isLetterOrDigit(c) || '_' == c;
    }

    /** The index of the ')' that closes the '(' at open, or -1. */
    private static int findClose(final String text, final int open) {
        int depth = 0;
        for (int i = open; i < text.length(); i++) {
            final char c = text.charAt(i);
            if ('(' == c) {
                depth++;
            } else if (')' == c) {
                depth--;
                if (0 == depth) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** The index of the first comma in [from, to) outside nested parentheses, or -1. */
    private static int findComma(final String text, final int from, final int to) {
        int depth = 0;
        for (int i = from; i < to; i++) {
            final char c = text.charAt(i);
            if ('(' == c) {
                depth++;
            } else if (')' == c) {
                depth--;
            } else if (',' == c && 0 == depth) {
                return i;
            }
        }
        return -1;
    }
}
