/*
 * Stand-in for the component URL registry of the site: instead of asking the
 * registry where each software component is deployed, it takes the base URL
 * of each component from its own configuration.
 */
package com.ralnoro.svcs.config.stub;

import com.ralnoro.framework.config.UrlGeneratorInterface;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * URL generator over a configured map of component names to base URLs. A
 * component the map does not name gets the default base URL.
 */
public class ConfiguredUrlGenerator implements UrlGeneratorInterface {

    private volatile String defaultBaseUrl;

    private volatile Map<String, String> components = Collections.emptyMap();

    /**
     * Sets the base URL of every component the components map does not name.
     * @param url the base URL
     */
    public void setDefaultBaseUrl(final String url) {
        defaultBaseUrl = url;
    }

    /**
     * Sets the base URL of each named component. A copy is kept.
     * @param map component name to base URL; <code>null</code> for none
     */
    public void setComponents(final Map<String, String> map) {
        components = (null == map)
            ? Collections.<String, String>emptyMap()
            : Collections.unmodifiableMap(new LinkedHashMap<String, String>(map));
    }

    /**
     * {@inheritDoc}
     * @throws IllegalStateException when the component has no base URL
     */
    @Override
    public String generateUrl(final String component, final String path, final String params) {
        return join(getBaseUrl(component), path, params);
    }

    /**
     * {@inheritDoc}
     * @throws IllegalStateException when the component has no base URL
     */
    @Override
    public String generateExternalUrl(final String component, final String page, final String params) {
        return join(getBaseUrl(component), page, params);
    }

    private String getBaseUrl(final String component) {
        String url = (null == component) ? null : components.get(component);
        if (null == url || url.trim().isEmpty()) {
            url = defaultBaseUrl;
        }
        if (null == url || url.trim().isEmpty()) {
            throw new IllegalStateException("No base URL is configured for component \"" + component
                + "\" and there is no default base URL.");
        }
        return url.trim();
    }

    /**
     * Joins a base URL, a path below it and query parameters: the path is
     * joined with exactly one "/", the parameters follow a "?" (or a "&amp;"
     * when the URL already has a query).
     */
    private static String join(final String base, final String path, final String params) {
        final StringBuilder url = new StringBuilder(base);
        if (null != path && !path.isEmpty()) {
            String p = path;
            while (p.startsWith("/")) {
                p = p.substring(1);
            }
            if (url.charAt(url.length() - 1) != '/') {
                url.append('/');
            }
            url.append(p);
        }
        if (null != params) {
            String q = params.trim();
            while (q.startsWith("?") || q.startsWith("&")) {
                q = q.substring(1);
            }
            if (!q.isEmpty()) {
                url.append(url.indexOf("?") < 0 ? '?' : '&').append(q);
            }
        }
        return url.toString();
    }
}
