/*
 * Stand-in for the outside HTML component library's TextEntry: a one-line text
 * field of a form.
 */
package com.ralnoro.servlet.tbeans.form.html;

import static com.ralnoro.servlet.tbeans.Html.escape;

import java.io.IOException;
import java.io.Writer;

/**
 * A one-line text input field.
 */
public class TextEntry {

    private String id;

    private String name;

    private String value;

    private int size;

    /** @param id the field's id */
    public void setId(final String id) {
        this.id = id;
    }

    /** @param name the name the field's value is submitted under */
    public void setName(final String name) {
        this.name = name;
    }

    /** @param value the text the field starts with */
    public void setValue(final String value) {
        this.value = value;
    }

    /** @param size the field's width in characters; 0 or less for the browser's default */
    public void setSize(final int size) {
        this.size = size;
    }

    /**
     * Writes the field.
     *
     * @param out where to write
     * @throws IOException if writing fails
     */
    public void write(final Writer out) throws IOException {
        out.write(toString());
    }

    /**
     * @return the field's HTML
     */
    @Override
    public String toString() {
        StringBuilder html = new StringBuilder("<input type=\"text\" class=\"textEntry\"");
        if (null != id) {
            html.append(" id=\"").append(escape(id)).append("\"");
        }
        if (null != name) {
            html.append(" name=\"").append(escape(name)).append("\"");
        }
        html.append(" value=\"").append(escape(value)).append("\"");
        if (size > 0) {
            html.append(" size=\"").append(size).append("\"");
        }
        html.append(" />");
        return html.toString();
    }
}
