package com.ralnoro.framework.config.dao;

import com.ralnoro.framework.config.ApplicationConfiguration;

import java.util.Properties;

/**
 * Reads every application's settings from one set of properties. Each key is
 * prefixed by the name of the application it belongs to:
 * <code>&lt;appName&gt;.&lt;setting&gt;=value</code>, for example
 * <code>FrameworkDemo.WebApp.Actions=...</code>. The application's
 * configuration comes from its <code>description</code> and
 * <code>version</code> settings.
 */
public class PropertiesApplicationDAO {

    /** Setting holding the application's description. */
    public static final String DESCRIPTION = "description";

    /** Setting holding the version of the application's software. */
    public static final String VERSION = "version";

    /**
     * Never null: it starts empty and setProperties always puts a new Properties here, even for a
     * null argument.
     */
    private Properties properties = new Properties();

    /**
     * Sets the properties that hold every application's settings. A copy is
     * kept, so later changes to <code>p</code> have no effect.
     * @param p the properties; <code>null</code> clears them
     */
    public void setProperties(final Properties p) {
        // The copy is filled before it replaces the field, so a lookup never works on a
        // half-filled set.
        Properties copy = new Properties();
        if (null != p) {
            copy.putAll(p);
        }
        properties = copy;
    }

    /**
     * Returns the settings of the named application, with the
     * <code>&lt;appName&gt;.</code> prefix taken off each key.
     * @param appName the application name
     * @return a new Properties holding the settings, or <code>null</code> when
     * the application has none
     */
    public Properties getSettings(final String appName) {
        if (null == appName) {
            return null;
        }
        final String prefix = appName + ".";
        // The field is read once, so the whole loop works on one set even if setProperties swaps
        // it meanwhile.
        final Properties source = properties;
        Properties settings = new Properties();
        for (String key : source.stringPropertyNames()) {
            // The dot in the prefix keeps "App" from taking "AppX.y"; the length check skips a
            // bare "App." key, which would give an empty setting name.
            if (key.startsWith(prefix) && key.length() > prefix.length()) {
                settings.setProperty(key.substring(prefix.length()), source.getProperty(key));
            }
        }
        // An application with no settings gives null, not an empty Properties.
        return settings.isEmpty() ? null : settings;
    }

    /**
     * Returns the configuration of the named application, built from its
     * <code>description</code> and <code>version</code> settings.
     * @param appName the application name
     * @return the configuration, or <code>null</code> when the application has
     * neither setting
     */
    public ApplicationConfiguration getConfiguration(final String appName) {
        if (null == appName) {
            return null;
        }
        final Properties source = properties;
        String description = source.getProperty(appName + "." + DESCRIPTION);
        String version = source.getProperty(appName + "." + VERSION);
        // One of the two settings is enough; the missing one is passed on as null.
        if (null == description && null == version) {
            return null;
        }
        return new ApplicationConfiguration(description, version);
    }
}
