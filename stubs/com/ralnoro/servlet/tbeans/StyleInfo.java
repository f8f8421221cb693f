/*
 * Stand-in for the outside HTML component library's StyleInfo: the style class a
 * component gives one of its parts.
 */
package com.ralnoro.servlet.tbeans;

import java.io.Serializable;

import org.apache.commons.text.StringEscapeUtils;

/**
 * The CSS class of one part of a component. An empty or null class means the
 * part is written without a class attribute.
 */
public class StyleInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String styleClass;

    /**
     * @param styleClass the CSS class name(s); empty or null for none
     */
    public StyleInfo(final String styleClass) {
        this.styleClass = styleClass;
    }

    /**
     * @return the CSS class name(s), possibly empty or null
     */
    public String getStyleClass() {
        return styleClass;
    }

    /**
     * @return <code> class="..."</code> (with a leading space), or an empty string when there is no class
     */
    public String getClassAttribute() {
        if (null == styleClass || styleClass.trim().isEmpty()) {
            return "";
        }
        return " class=\"" + StringEscapeUtils.escapeHtml4(styleClass.trim()) + "\"";
    }
}
