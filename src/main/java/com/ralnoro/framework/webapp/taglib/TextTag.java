package com.ralnoro.framework.webapp.taglib;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;
import jakarta.servlet.jsp.PageContext;
import jakarta.servlet.jsp.tagext.Tag;

import java.io.IOException;

/**
 * <p>
 * The <code>TextTag</code> class implements a custom tag that can be used to
 * print localized text strings.
 * </p>
 * 
 */
public class TextTag extends BaseTextSupport {

    private static final long serialVersionUID = 1L;

    private static final String RESOURCE = "resource";

    private String key = null;

    private String source = RESOURCE;

    // attribute setter/getter methods

    public String getKey() {
        return key;
    }

    public void setKey(final String newKey) {
        // Trimmed on set, so lookups and the request attribute name ignore surrounding whitespace
        // in the tag attribute.
        key = newKey.trim();
    }

    public String getSource() {
        return source;
    }

    public void setSource(final String src) {
        // Only "request" is accepted; any other value leaves the source as it was, which starts as
        // the resource lookup.
        if ("request".equalsIgnoreCase(src)) {
            source = src;
        }
    }

    /**
     * <p>
     * Builds the HTML for the text, wrapped in a span when a style class is set.
     * </p>
     * 
     * @return the HTML, or an empty string if there is no text
     */
    public String getTextHTML() {
        String text = "";
        if ("request".equalsIgnoreCase(getSource())) {
            // User supplied text. DO NOT auto-lookup as .txt as
            // would happen from resource
            text = escapeHtml((String) this.pageContext.getAttribute(getKey(), PageContext.REQUEST_SCOPE));
        } else {
            String thisKey = getKey();
            // Resource keys are looked up with a ".txt" suffix; "title" becomes "title.txt", while
            // "title.txt" is used unchanged.
            if (!thisKey.endsWith(".txt")) {
                thisKey += ".txt";
            }
            text = getTextFromResource(thisKey);
        }

        StringBuilder html = new StringBuilder();
        // Null or empty text yields an empty string, so no empty span is written.
        if ((null != text) && !text.equals("")) {
            if ((null != getStyleClass()) && !getStyleClass().equals("")) {
                // The resource text and the style class go into the HTML as they are; only
                // request-scope text is escaped.
                html.append("<span class='").append(getStyleClass()).append("'>").append(text).append("</span>");
            } else {
                html.append(text);
            }
        }

        return html.toString();
    }

    /**
     * Escapes the five characters that can end an attribute or start markup; null passes through
     * so the caller's empty check handles it.
     */
    private static String escapeHtml(final String value) {
        if (null == value) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * <p>
     * Perform the tag start processing.
     * </p>
     * <p>
     * This method prints the text for the key, if a key is set.
     * </p>
     */
    @Override
    public int doStartTag() throws JspException {

        // OK, how do we handle the user supplied text...
        String key = getKey();
        // A tag without a key writes nothing at all.
        if (null == key) {
            // IMPORTANT Nothing to do exit quickly
            return Tag.SKIP_BODY;
        }

        // Get a reference to the page's writer object
        JspWriter writer = this.pageContext.getOut();
        try {
            writer.print(getTextHTML());
        } catch (IOException e) {
            // Only the message is carried over; the cause is not chained.
            throw new JspException("TextTag. " + e.getMessage());
        }

        return (Tag.SKIP_BODY);
    }
}
