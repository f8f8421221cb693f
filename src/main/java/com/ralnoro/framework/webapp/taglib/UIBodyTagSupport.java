package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.framework.commons.resolvers.PreferenceResolverInterface;
import com.ralnoro.framework.themes.client.Theme;
import com.ralnoro.framework.themes.client.ThemeException;
import com.ralnoro.framework.webapp.helpers.FrameworkHelper;
import com.ralnoro.framework.webapp.helpers.ThemeHelper;
import com.ralnoro.taglib.BaseBodyTag;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Locale;

/**
 * <p>
 * The <code>UIBodyTagSupport</code> class implements a base class for all User Interface body tags.
 * </p>
 * <p>
 * The body tag implementation assumes that the UI tag provides it's own content. This can be either static
 * content defined within the rendering print method or via some technique which renders it's body content
 * (e.g. via application model data).
 * </p>
 * 
 */

public class UIBodyTagSupport extends BaseBodyTag {

    private static final long serialVersionUID = 1L;

    // Constants

    public static final String PAGE = "page";

    public static final String REQUEST = "request";

    public static final String SESSION = "session";

    public static final String APPLICATION = "application";

    // Instance Members
    protected String styleClass = null;

    protected String themeName = null;

    // cached preference resolver
    private transient PreferenceResolverInterface preferenceResolver;

    // Getter methods

    public String getStyleClass() {
        return styleClass;
    }

    /**
     * @return Returns a PreferenceResolverInterface for this instance, looked up once and then cached.
     */
    public PreferenceResolverInterface getPreferenceResolver() {
        // Looked up once per tag instance from the request of the first call; later calls reuse
        // it.
        if (null == this.preferenceResolver) {
            HttpServletRequest request = (HttpServletRequest) this.pageContext.getRequest();
            this.preferenceResolver = FrameworkHelper.getPreferenceResolver(request);
        }
        return this.preferenceResolver;
    }

    // Setter methods

    public void setStyleClass(final String style) {
        styleClass = style;
    }

    // Utility Methods

    /**
     * <p>
     * Get the theme for the current request.
     * </p>
     * 
     * @return the theme
     * @throws ThemeException
     */
    protected Theme getTheme() throws ThemeException {
        HttpServletRequest request = (HttpServletRequest) this.pageContext.getRequest();
        return ThemeHelper.getTheme(request);
    }

    /**
     * <p>
     * Get the path to the themed images
     * </p>
     * 
     * @return the images path
     * @throws ThemeException
     */
    protected String getImagesPath() throws ThemeException {
        return this.getImagesPath(true);
    }

    /**
     * <p>
     * Used to get the image path where it matters whether it ends with "/" or not.
     * </p>
     * 
     * @param trailingSeparator
     * @return the images path
     * @throws ThemeException
     */
    protected String getImagesPath(final boolean trailingSeparator) throws ThemeException {
        return this.getAssetPath("IMAGE", trailingSeparator);
    }

    /**
     * <p>
     * Returns the path to an asset type from within a theme ending with a file separator.
     * </p>
     * 
     * @param elementType
     * @return the asset path
     * @throws ThemeException
     */
    protected String getAssetPath(final String elementType) throws ThemeException {
        return this.getAssetPath(elementType, true);
    }

    /**
     * <p>
     * Returns the path to an asset type from within a theme; an empty string if no type is given.
     * </p>
     * 
     * @param elementType
     * @param trailingSeparator
     * @return the asset path
     * @throws ThemeException
     */
    protected String getAssetPath(final String elementType, final boolean trailingSeparator) throws ThemeException {
        // A null element type gives an empty path rather than a lookup.
        if (null == elementType) {
            return "";
        }

        // call the ThemeHelper directly to get the path info for the asset passed in
        return ThemeHelper.getThemePath(elementType, trailingSeparator, (HttpServletRequest) this.pageContext.getRequest());
    }

    /**
     * <p>
     * Get the path to the themed ui templates
     * </p>
     * 
     * @return the templates path
     * @throws ThemeException
     */
    protected String getTemplatesPath() throws ThemeException {
        return this.getAssetPath("TEMPLATE");
    }

    /**
     * <p>
     * Access the UI user locale.
     * </p>
     * 
     * @return the user locale
     */
    protected Locale getUserLocale() {
        return FrameworkHelper.getUserLocale((HttpServletRequest) this.pageContext.getRequest());
    }

    /**
     * <p>
     * Get the context path either with or without the URL prefix.
     * </p>
     * 
     * @param requiresBaseUrl
     * @return the calculated context path.
     */
    protected String getContextPath(final boolean requiresBaseUrl) {
        HttpServletRequest request = (HttpServletRequest) this.pageContext.getRequest();
        return FrameworkHelper.getContextPath(request, requiresBaseUrl);
    }

    /**
     * <p>
     * Get the context path without the URL prefix. Shortcut for getContextPath(false).
     * </p>
     * 
     * @return the calculated context path.
     */
    protected String getContextPath() {
        return this.getContextPath(false);
    }

}
