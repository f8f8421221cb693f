package com.ralnoro.framework.config;

import java.util.Properties;

/**
 * Looks up the settings and the configuration of an application by its name.
 */
public interface ConfigurationServiceInterface {

    /**
     * Returns the settings of the named application.
     * @param appName the application name
     * @return the settings, or <code>null</code> when the application has none
     */
    Properties getSettings(String appName);

    /**
     * Returns the configuration of the named application.
     * @param appName the application name
     * @return the configuration, or <code>null</code> when the application has none
     */
    ApplicationConfiguration getConfiguration(String appName);
}
