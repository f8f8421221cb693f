package com.ralnoro.framework.webapp.forms;

/**
 * Holds information for one page in a Wizard, including the page's
 * identifier, label, and URL.
 */
public class WizardPage {

    /**
     * All three fields may be null; the constructor stores whatever it is given.
     */
    private String name;
    private String label;
    private String url;

    /**
     * Constructs a <code>WizardPage</code> from specified value for the
     * <code>name</code>, <code>label</code>, and <code>url</code>.
     *
     * @param name the page's identifier
     * @param label the page's label
     * @param url the page's URL
     */
    public WizardPage(final String name, final String label, final String url) {
        // The setters are final, so calling them from the constructor cannot run subclass code on
        // a half-built object.
        setName(name);
        setLabel(label);
        setUrl(url);
    }

    /**
     * Returns the label for the page.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the page's label to the value of <code>label</code>.
     */
    public final void setLabel(final String label) {
        this.label = label;
    }

    /**
     * Returns the name for the page.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the page's name to the value of <code>name</code>.
     */
    public final void setName(final String name) {
        this.name = name;
    }

    /**
     * Returns the URL for the page.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets the page's URL to the value of <code>url</code>.
     */
    public final void setUrl(final String url) {
        this.url = url;
    }

}
