/*
 * Checks DefaultCrossSiteScriptingSanitizer. matches flags a value that holds a tag, raw or
 * percent-encoded, but not a lone "<" or "&". sanitize HTML-escapes <, >, " and & only in values
 * that match, and returns other values and null unchanged. setExpression replaces the pattern that
 * matches uses.
 */
package com.ralnoro.framework.webapp.servlet.sanitizers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DefaultCrossSiteScriptingSanitizerTest {

    @Test
    void flagsTagsAndEscapesOnlyFlaggedValues() {
        DefaultCrossSiteScriptingSanitizer sanitizer = new DefaultCrossSiteScriptingSanitizer();
        assertTrue(sanitizer.matches("a<b>c"));
        assertTrue(sanitizer.matches("%3Cx%3E"));
        // A "<" that no ">" closes is not a tag, so nothing is flagged.
        assertFalse(sanitizer.matches("a < "));
        assertFalse(sanitizer.matches("plain & simple"));
        assertFalse(sanitizer.matches(null));

        assertEquals("&lt;b&gt;&quot;x&quot; &amp; y&lt;/b&gt;", sanitizer.sanitize("n", "<b>\"x\" & y</b>"));
        // The value has no tag, so its "&" is left unescaped.
        assertEquals("Tom & Jerry", sanitizer.sanitize("n", "Tom & Jerry"));
        assertNull(sanitizer.sanitize("n", null));
    }

    @Test
    void anotherExpressionReplacesTheDefault() {
        DefaultCrossSiteScriptingSanitizer sanitizer = new DefaultCrossSiteScriptingSanitizer();
        // The new expression replaces the default rather than adding to it, so tags are no longer
        // flagged or escaped.
        sanitizer.setExpression("(?i)javascript:");
        assertTrue(sanitizer.matches("JavaScript:alert(1)"));
        assertFalse(sanitizer.matches("<b>x</b>"));
        assertEquals("<b>x</b>", sanitizer.sanitize("n", "<b>x</b>"));
    }
}
