/*
 * Checks that TemplateFile reads a template from a URL and keeps the text in a cache shared across
 * instances, unless a system property turns caching off. It also checks that an unreadable URL
 * leaves the earlier text in place, and that a theme template is filled from a Dictionary. Files
 * are written under a temporary directory and passed as file: URLs.
 */
package com.ralnoro.framework.webapp.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ralnoro.collection.Dictionary;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TemplateFileTest {

    /**
     * Set to false, this property makes each setTemplate read the file again. It is cleared in
     * finally so later tests get caching back.
     */
    private static final String CACHE_PROPERTY = "com.ralnoro.solutions.developer.cache.templates";

    @TempDir
    Path dir;

    private String file(final String name, final String text) throws Exception {
        Path path = dir.resolve(name);
        Files.writeString(path, text);
        // Writing the same name again replaces the content but gives the same URL.
        return path.toUri().toString();
    }

    private static String read(final String url) {
        TemplateFile template = new TemplateFile();
        template.setTemplate(url);
        return template.getText();
    }

    @Test
    void setTemplateReadsTheUrlOnceUnlessCachingIsSwitchedOff() throws Exception {
        String url = file("t.html", "one");
        assertEquals("one", read(url));
        file("t.html", "two");
        // The file now holds "two", but the cached text for that URL is still returned.
        assertEquals("one", read(url));
        System.setProperty(CACHE_PROPERTY, "false");
        try {
            // With caching off, the new content is read.
            assertEquals("two", read(url));
        } finally {
            System.clearProperty(CACHE_PROPERTY);
        }
    }

    @Test
    void anUnreadableUrlKeepsTheEarlierText() throws Exception {
        TemplateFile template = new TemplateFile();
        template.setTemplate(file("t.html", "one"));
        String missing = dir.resolve("missing.html").toUri().toString();
        // Neither a missing file nor a string that is not a URL replaces the text read first, and
        // the missing URL is not added to the cache.
        template.setTemplate(missing);
        template.setTemplate("not a url");
        assertEquals("one", template.getText());
        assertFalse(TemplateFile.cache.containsKey(missing));
    }

    @Test
    void theThemesTemplatesFillValuesConditionalsAndNestedReferences() {
        Dictionary values = new Dictionary();
        TemplateFile template = new TemplateFile(values);
        template.setTemplate(Path.of("src/main/webapp/themes/default/templates/prompt.html").toUri().toString());

        values.set("PROMPT", "Name");
        // REQUIRED is set but empty. With PROMPT_STYLE unset, the template falls back to the
        // prompt class and leaves out the required marker.
        values.set("REQUIRED", "");
        assertEquals("<span class=\"prompt\">Name</span>", template.getText().strip());

        values.set("PROMPT_STYLE", "big");
        values.set("ERROR_IMAGE", "<img>");
        // The same instance picks up the new values on getText. The error image goes before the
        // text, and setting REQUIRED to true brings in the marker filled from REQUIRED_TEXT.
        values.set("REQUIRED", "true");
        values.set("REQUIRED_TEXT", "*");
        assertEquals("<span class=\"big\"><img>Name<span class=\"requiredField\">*</span></span>",
            template.getText().strip());
    }
}
