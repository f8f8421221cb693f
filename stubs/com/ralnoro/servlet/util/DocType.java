/*
 * Stand-in for the outside servlet component library's DocType: writes a
 * document type declaration.
 */
package com.ralnoro.servlet.util;

import java.io.PrintWriter;
import java.util.Map;

/**
 * Writes the DOCTYPE declaration of a named document type.
 */
public final class DocType {

    private static final Map<String, String> DECLARATIONS = Map.of(
        "xhtml.transitional",
        "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" "
            + "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");

    private DocType() {
    }

    /**
     * Writes the declaration and a line end, then flushes the writer (callers wrap the page
     * writer in a PrintWriter they do not flush).
     *
     * @param type the document type: "xhtml.transitional"
     * @throws IllegalArgumentException for an unknown type
     */
    public static void write(final PrintWriter writer, final String type) {
        final String declaration = DECLARATIONS.get(type);
        if (null == declaration) {
            throw new IllegalArgumentException("Unknown document type: " + type);
        }
        writer.println(declaration);
        writer.flush();
    }
}
