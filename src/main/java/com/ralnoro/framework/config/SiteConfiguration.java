package com.ralnoro.framework.config;

import java.util.Properties;

/**
 * The site level configuration: the parameters a deployment gives the web
 * application (for example the <code>application.dao</code> URL).
 */
public class SiteConfiguration {

    /**
     * Never null: it starts empty and the setter always replaces it with a new object.
     */
    private Properties configuration = new Properties();

    /**
     * Sets the site configuration parameters. A copy is kept, so later changes
     * to <code>p</code> have no effect.
     * @param p the parameters; <code>null</code> clears them
     */
    public void setConfiguration(final Properties p) {
        // putAll copies only p's own entries. Defaults chained under p are not copied, so their
        // names read as not set.
        Properties copy = new Properties();
        if (null != p) {
            copy.putAll(p);
        }
        configuration = copy;
    }

    /**
     * Returns the value of the named site configuration parameter.
     * @param name the parameter name
     * @return the value, or <code>null</code> when it is not set
     */
    public String getConfigurationProperty(final String name) {
        // Properties rejects a null name with NullPointerException, so null is answered here as
        // not set.
        if (null == name) {
            return null;
        }
        return configuration.getProperty(name);
    }
}
