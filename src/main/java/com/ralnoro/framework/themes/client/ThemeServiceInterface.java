package com.ralnoro.framework.themes.client;

/**
 * Gives the themes by name.
 */
public interface ThemeServiceInterface {

    /**
     * Returns the named theme.
     * @param name the theme name
     * @return the theme, or <code>null</code> when there is no theme of that name
     * @throws ThemeException when the theme cannot be read
     */
    Theme getTheme(String name);
}
