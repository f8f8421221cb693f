/*
 * Stand-in for the outside utility library's SimpleTemplate: fills a text
 * template from a Map, with the same syntax as com.ralnoro.util.Template.
 */
package com.ralnoro.util;

import java.util.Map;

/**
 * A text template filled from a Map; see {@link Template} for the syntax. A null value
 * counts as unset.
 */
public class SimpleTemplate {

    private String template;

    /**
     * Sets the template text.
     */
    public void setTemplate(final String text) {
        this.template = text;
    }

    /**
     * @param values the values by name; each is turned into text with String.valueOf
     * @return the template filled from the values
     */
    public String format(final Map<?, ?> values) {
        return Template.substitute(this.template, name -> {
            final Object value = null == values ? null : values.get(name);
            return null == value ? null : String.valueOf(value);
        });
    }
}
