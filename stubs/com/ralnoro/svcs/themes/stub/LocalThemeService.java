/*
 * Stand-in for the theme server: instead of asking the remote theme service,
 * it reads each theme's definition from the data shipped with the web
 * application (/themes/<name>/theme.properties), whose files the web
 * application itself serves.
 */
package com.ralnoro.svcs.themes.stub;

import com.ralnoro.framework.themes.client.Theme;
import com.ralnoro.framework.themes.client.ThemeException;
import com.ralnoro.framework.themes.client.ThemeServiceInterface;

import jakarta.servlet.ServletContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.web.context.ServletContextAware;

/**
 * Theme service that reads the definition of a theme through the servlet
 * context from <code>/themes/&lt;name&gt;/theme.properties</code> (UTF-8)
 * and keeps each theme it has read. The absolute URLs of the theme's files
 * are built on the configured base URL, under which the web application
 * serves them.
 */
public class LocalThemeService implements ThemeServiceInterface, ServletContextAware {

    private static final String THEMES_DIR = "/themes/";

    private static final String DEFINITION = "/theme.properties";

    private final Map<String, Theme> themes = new ConcurrentHashMap<String, Theme>();

    private volatile ServletContext servletContext;

    private volatile String baseUrl;

    /**
     * Sets the servlet context the theme definitions are read through.
     * @param context the servlet context
     */
    @Override
    public void setServletContext(final ServletContext context) {
        servletContext = context;
        themes.clear();
    }

    /**
     * Sets the absolute URL under which the web application serves the theme
     * files, for example <code>http://localhost:8080/</code>.
     * @param url the base URL
     */
    public void setBaseUrl(final String url) {
        baseUrl = url;
        themes.clear();
    }

    /**
     * {@inheritDoc}
     * A name that is not a plain directory name has no definition.
     */
    @Override
    public Theme getTheme(final String name) {
        if (!isPlainName(name)) {
            return null;
        }
        Theme theme = themes.get(name);
        if (null == theme) {
            theme = readTheme(name);
            if (null != theme) {
                Theme earlier = themes.putIfAbsent(name, theme);
                if (null != earlier) {
                    theme = earlier;
                }
            }
        }
        return theme;
    }

    private Theme readTheme(final String name) {
        final ServletContext context = servletContext;
        if (null == context) {
            throw new ThemeException("The theme service has no servlet context to read theme \"" + name + "\" from.");
        }
        final String url = baseUrl;
        if (null == url || url.trim().isEmpty()) {
            throw new ThemeException("The theme service has no base URL for theme \"" + name + "\".");
        }
        final String resource = THEMES_DIR + name + DEFINITION;
        final Properties definition = new Properties();
        try (InputStream in = context.getResourceAsStream(resource)) {
            if (null == in) {
                return null;
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                definition.load(reader);
            }
        } catch (IOException ioe) {
            throw new ThemeException("Unable to read the definition of theme \"" + name + "\" from " + resource + ".", ioe);
        }

        String base = url.trim();
        if (!base.endsWith("/")) {
            base += "/";
        }
        String basePath;
        try {
            basePath = URI.create(base).getRawPath();
        } catch (IllegalArgumentException iae) {
            throw new ThemeException("The theme service's base URL is not a URL: " + base, iae);
        }
        if (null == basePath || basePath.isEmpty()) {
            basePath = "/";
        }
        return new LocalTheme(name, definition, base, basePath);
    }

    private static boolean isPlainName(final String name) {
        return null != name && !name.isEmpty() && !name.contains("/") && !name.contains("\\")
            && !name.equals(".") && !name.equals("..");
    }
}
