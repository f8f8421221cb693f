package com.ralnoro.framework.themes.client;

import java.util.Collection;

/**
 * A theme: the images, templates and style sheets that give the web
 * application its look. Elements of a theme are grouped by element type:
 * "IMAGE", "STYLE" and "TEMPLATE".
 */
public interface Theme {

    /**
     * Returns the theme's name.
     * @return the name
     */
    String getName();

    /**
     * Returns the named image.
     * @param name the image name
     * @return the image, or <code>null</code> when the theme has no such image
     */
    Image getImage(String name);

    /**
     * Returns the named image.
     * @param name the image name
     * @param required whether a missing image is an error
     * @return the image, or <code>null</code> when the theme has no such image
     * and <code>required</code> is <code>false</code>
     * @throws ThemeException when the theme has no such image and
     * <code>required</code> is <code>true</code>
     */
    Image getImage(String name, boolean required);

    /**
     * Returns the named template.
     * @param name the template name
     * @return the template, or <code>null</code> when the theme has no such template
     */
    Template getTemplate(String name);

    /**
     * Returns the path of the theme, with no trailing slash: either relative
     * to the web application's context path or an absolute http URL.
     * @return the path
     */
    String getURIPath();

    /**
     * Returns the directory, within the theme, of an element type, with a
     * trailing slash (for example <code>images/</code>).
     * @param elementType the element type
     * @return the directory; empty when the elements lie at the theme's root
     */
    String getDirectory(String elementType);

    /**
     * Returns the absolute URL, with a trailing slash, of the directory of an
     * element type.
     * @param elementType the element type
     * @return the URL
     */
    String getFullPath(String elementType);

    /**
     * Returns the style sheets of the named styles that the theme has.
     * @param media the media the style sheets are for
     * @param browserKey the key of the client's {@link BrowserType}
     * @param styleNames the style names, separated by commas
     * @return the locations (server-relative paths or absolute URLs, as
     * Strings) of the style sheets, in the order of the names
     */
    Collection<String> getStyleSheetsForNamedStyles(MediaType media, String browserKey, String styleNames);
}
