package com.ralnoro.framework.config;

import java.io.Serializable;

/**
 * The configuration of one application: its display description and the
 * version of its software, as given by the application's properties.
 */
public class ApplicationConfiguration implements Serializable {

    /**
     * A fixed UID keeps earlier serialized forms readable while the class stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Both values are final and unchecked; null is kept as given and means not configured.
     */
    private final String description;

    private final String softwareVersion;

    /**
     * Constructor.
     * @param description the application's description (its display name)
     * @param softwareVersion the version of the application's software
     */
    public ApplicationConfiguration(final String description, final String softwareVersion) {
        this.description = description;
        this.softwareVersion = softwareVersion;
    }

    /**
     * Returns the application's description.
     * @return the description, or <code>null</code> when none is configured
     */
    public String getDescription() {
        return description;
    }

    /**
     * Returns the version of the application's software.
     * @return the version, or <code>null</code> when none is configured
     */
    public String getSoftwareVersion() {
        return softwareVersion;
    }
}
