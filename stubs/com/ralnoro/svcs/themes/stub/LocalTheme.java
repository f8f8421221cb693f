/*
 * Part of the theme server stand-in: a theme as the theme.properties
 * definition shipped with the web application describes it.
 */
package com.ralnoro.svcs.themes.stub;

import com.ralnoro.framework.themes.client.Image;
import com.ralnoro.framework.themes.client.MediaType;
import com.ralnoro.framework.themes.client.Template;
import com.ralnoro.framework.themes.client.Theme;
import com.ralnoro.framework.themes.client.ThemeException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

/**
 * A theme read from its definition: <code>uri</code>,
 * <code>dir.&lt;TYPE&gt;</code>, <code>image.&lt;name&gt;</code> (with
 * optional <code>.alt</code>, <code>.description</code>, <code>.width</code>,
 * <code>.height</code>), <code>template.&lt;name&gt;</code> and
 * <code>style.&lt;name&gt;</code>.
 */
class LocalTheme implements Theme {

    private final String name;

    private final Properties definition;

    private final String uriPath;

    /** Absolute URL of the theme's root, ending in "/". */
    private final String themeUrl;

    /** Server-relative path (or absolute URL) of the theme's root, ending in "/". */
    private final String themeServerPath;

    /**
     * Constructor.
     * @param name the theme name
     * @param definition the theme's definition
     * @param baseUrl the absolute URL the web application is served under, ending in "/"
     * @param basePath the path of <code>baseUrl</code>, ending in "/"
     */
    LocalTheme(final String name, final Properties definition, final String baseUrl, final String basePath) {
        this.name = name;
        this.definition = definition;
        String uri = trimSlashes(definition.getProperty("uri", "themes/" + name));
        this.uriPath = isHttp(uri) ? uri : baseUrl + uri;
        if (isHttp(uri)) {
            this.themeUrl = uri + "/";
            this.themeServerPath = uri + "/";
        } else {
            this.themeUrl = baseUrl + uri + "/";
            this.themeServerPath = basePath + uri + "/";
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Image getImage(final String imageName) {
        if (null == imageName) {
            return null;
        }
        final String key = "image." + imageName;
        final String file = value(key);
        if (null == file) {
            return null;
        }
        final String url = isHttp(file) ? file : getFullPath("IMAGE") + trimSlashes(file);
        return new LocalImage(url, value(key + ".alt"), value(key + ".description"),
            value(key + ".width"), value(key + ".height"));
    }

    @Override
    public Image getImage(final String imageName, final boolean required) {
        final Image image = getImage(imageName);
        if (null == image && required) {
            throw new ThemeException("Cannot locate image: " + imageName + " for theme: " + name);
        }
        return image;
    }

    @Override
    public Template getTemplate(final String templateName) {
        if (null == templateName) {
            return null;
        }
        final String file = value("template." + templateName);
        if (null == file) {
            return null;
        }
        return new LocalTemplate(isHttp(file) ? file : serverPath("TEMPLATE") + trimSlashes(file));
    }

    @Override
    public String getURIPath() {
        return uriPath;
    }

    @Override
    public String getDirectory(final String elementType) {
        if (null == elementType) {
            return "";
        }
        final String dir = trimSlashes(definition.getProperty("dir." + elementType, ""));
        return dir.isEmpty() ? "" : dir + "/";
    }

    @Override
    public String getFullPath(final String elementType) {
        return themeUrl + getDirectory(elementType);
    }

    /**
     * {@inheritDoc}
     * Every media and browser gets the same style sheet of a style; names the
     * theme has no style for are left out, and a name given twice counts once.
     */
    @Override
    public Collection<String> getStyleSheetsForNamedStyles(final MediaType media, final String browserKey,
        final String styleNames) {
        final List<String> sheets = new ArrayList<String>();
        if (null == styleNames) {
            return sheets;
        }
        final Set<String> names = new LinkedHashSet<String>();
        for (String styleName : styleNames.split(",")) {
            final String trimmed = styleName.trim();
            if (!trimmed.isEmpty()) {
                names.add(trimmed);
            }
        }
        for (String styleName : names) {
            final String file = value("style." + styleName);
            if (null != file) {
                sheets.add(isHttp(file) ? file : serverPath("STYLE") + trimSlashes(file));
            }
        }
        return sheets;
    }

    private String serverPath(final String elementType) {
        return themeServerPath + getDirectory(elementType);
    }

    /** Returns the trimmed value of a definition key, or null when it is missing or blank. */
    private String value(final String key) {
        final String v = definition.getProperty(key);
        if (null == v) {
            return null;
        }
        final String trimmed = v.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    private static boolean isHttp(final String s) {
        final String lower = s.toLowerCase(Locale.ROOT);
        return lower.startsWith("http:") || lower.startsWith("https:");
    }

    private static String trimSlashes(final String s) {
        String t = s.trim();
        while (t.startsWith("/")) {
            t = t.substring(1);
        }
        while (t.endsWith("/")) {
            t = t.substring(0, t.length() - 1);
        }
        return t;
    }
}
