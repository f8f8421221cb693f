package com.ralnoro.framework.themes.client;

/**
 * A markup template of a theme.
 */
public interface Template {

    /**
     * Returns the location of the template file: a server-relative path
     * (starting with "/") or an absolute http URL.
     * @return the location
     */
    String getInternalFile();
}
