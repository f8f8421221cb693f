package com.ralnoro.framework.config;

/**
 * Builds URLs that lead to the software components of the site, each
 * known by its component name.
 */
public interface UrlGeneratorInterface {

    /**
     * Returns the URL of a path within the named component.
     * @param component the component name
     * @param path the path within the component; <code>null</code> or empty for its base URL
     * @param params the query parameters (<code>a=1&amp;b=2</code>); <code>null</code> or empty for none
     * @return the URL
     */
    String generateUrl(String component, String path, String params);

    /**
     * Returns the URL, as a browser outside the server reaches it, of a page
     * of the named component.
     * @param component the component name
     * @param page the page within the component; <code>null</code> or empty for its base URL
     * @param params the query parameters (<code>a=1&amp;b=2</code>); <code>null</code> or empty for none
     * @return the URL
     */
    String generateExternalUrl(String component, String page, String params);
}
