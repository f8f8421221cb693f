package com.ralnoro.framework.webapp.util;

import java.io.Serializable;

/**
 * One legal acknowledgement shown on the About page: its text and, optionally, a link to
 * the licence it refers to.
 */
public class Acknowledgement implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Set once, by the constructor; only the link and its label can change later.
     */
    private final String text;
    /**
     * Null until set. The link and its label are set separately, so either one may be null when
     * the other is not.
     */
    private String url;
    private String urlLabel;

    /**
     * Creates an acknowledgement with the given text and no link.
     * @param text the acknowledgement text
     */
    public Acknowledgement(final String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * @return the link to the licence, or <code>null</code> for none
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    /**
     * @return the label of the link, or <code>null</code> for none
     */
    public String getUrlLabel() {
        return urlLabel;
    }

    public void setUrlLabel(final String urlLabel) {
        this.urlLabel = urlLabel;
    }
}
