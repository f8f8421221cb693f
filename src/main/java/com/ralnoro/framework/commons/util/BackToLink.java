package com.ralnoro.framework.commons.util;

import java.io.Serializable;

/**
 * One "Back To ..." link of a breadcrumb trail: where it leads and its label.
 */
public class BackToLink implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Neither value is checked; null is kept as given.
     */
    private final String link;
    private final String label;
    /**
     * Not set by the constructor, so a new link counts as leading outside the application until
     * setIntraApplication(true) is called.
     */
    private boolean intraApplication;

    /**
     * Creates a link.
     * @param link the URL the link leads to
     * @param label the link's label
     */
    public BackToLink(final String link, final String label) {
        this.link = link;
        this.label = label;
    }

    /**
     * @return the URL the link leads to
     */
    public String getLink() {
        return link;
    }

    public String getLabel() {
        return label;
    }

    /**
     * @return <code>true</code> when the link leads back within the application
     */
    public boolean isIntraApplication() {
        return intraApplication;
    }

    /**
     * @param intraApplication <code>true</code> when the link leads back within the
     * application, <code>false</code> when it leads outside it
     */
    public void setIntraApplication(final boolean intraApplication) {
        this.intraApplication = intraApplication;
    }
}
