/*
 * Flags strings that contain an angle-bracketed fragment, literal or percent-encoded, and
 * HTML-escapes those strings. The pattern can be replaced at runtime, and sanitize relies on
 * matches to decide whether to escape.
 */
package com.ralnoro.framework.webapp.servlet.sanitizers;

import com.ralnoro.framework.commons.util.Sanitizer;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class provides a default mechanism for detecting and sanitizing cross site scripting (<script>).
 */
public class DefaultCrossSiteScriptingSanitizer implements Sanitizer {
    private static final Logger LOGGER = LogManager.getLogger(DefaultCrossSiteScriptingSanitizer.class);

    /**
     * Default pattern is an opening < or %3C, at least one non-newline character, then > or %3E.
     * For example "a<b>c" matches, while "<>" and "<a\nb>" do not; the percent codes match in
     * upper case only.
     */
    private String expression = "((%3C)|<)[^\n]+((%3E)|>)";
    private Pattern expressionPattern = Pattern.compile(expression);

    public void setExpression(final String expression) {
        this.expression = expression;
        expressionPattern = Pattern.compile(expression);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Using expression '" + expression + "' to validate strings.");
        }
    }

    @Override
    public boolean matches(final String value) {
        if (null == value) {
            return false;
        }
        // find() looks for the pattern anywhere in the value, so a fragment in the middle of a
        // longer string counts.
        return expressionPattern.matcher(value).find();
    }

    @Override
    public String sanitize(final String name, final String value) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Processing name, '" + name + "', and value '" + value + "'.");
        }

        if (null == value) {
            return null;
        }

        String retval = value;
        // Only matching values are escaped, and then the whole value is escaped: "<b>" becomes
        // "&lt;b&gt;", while "a & b" comes back unchanged.
        if (matches(value)) {
            retval = StringEscapeUtils.escapeHtml4(value);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Sanitized value is now '" + retval + "'.");
            }
        }
        return retval;
    }
}
